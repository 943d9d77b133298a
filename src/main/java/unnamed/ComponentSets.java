/*
 * Immutable bundle of fourteen sets and a scope holder, all read once from a ComponentSetsBuilder
 * when the package-private constructor runs, plus one lazily created ComponentGroup. Getters
 * expose the fields, some publicly and some only inside the package. Only the group field changes
 * after construction.
 */
package unnamed;

import java.util.Set;

public final class ComponentSets {
    private final Set firstSet;

    private final Set secondSet;

    private final Set thirdSet;

    private final Set fourthSet;

    private final Set fifthSet;

    private final Set sixthSet;

    private final Set seventhSet;

    private final Set eighthSet;

    private final Set ninthSet;

    private final Set tenthSet;

    private final Set eleventhSet;

    private final Set twelfthSet;

    private final Set thirteenthSet;

    private final Set fourteenthSet;

    private final ScopeHolder scopeHolder;
    /**
     * Null until the first getOrCreateGroup call; from then on it holds the group built by that
     * call for the life of the object.
     */
    private ComponentGroup cachedGroup;

    /**
     * Package-private, so only code in this package can build an instance; every field is filled
     * from the builder's static accessors.
     */
    ComponentSets(ComponentSetsBuilder builder, BuilderToken token) {
        super();
        this.firstSet = ComponentSetsBuilder.getFirstSet(builder);
        this.secondSet = ComponentSetsBuilder.getSecondSet(builder);
        this.fourthSet = ComponentSetsBuilder.getFourthSet(builder);
        this.fifthSet = ComponentSetsBuilder.getFifthSet(builder);
        this.thirdSet = ComponentSetsBuilder.getThirdSet(builder);
        this.sixthSet = ComponentSetsBuilder.getSixthSet(builder);
        this.seventhSet = ComponentSetsBuilder.getSeventhSet(builder);
        this.eighthSet = ComponentSetsBuilder.getEighthSet(builder);
        this.ninthSet = ComponentSetsBuilder.getNinthSet(builder);
        this.tenthSet = ComponentSetsBuilder.getTenthSet(builder);
        this.eleventhSet = ComponentSetsBuilder.getEleventhSet(builder);
        this.twelfthSet = ComponentSetsBuilder.getTwelfthSet(builder);
        this.scopeHolder = ComponentSetsBuilder.getScopeHolder(builder);
        this.thirteenthSet = ComponentSetsBuilder.getThirteenthSet(builder);
        this.fourteenthSet = ComponentSetsBuilder.getFourteenthSet(builder);
    }

    /**
     * Lazy single instance: only the set passed on the first call is used to build the group, and
     * every later call returns that same group whatever set it is given. Example:
     * getOrCreateGroup(a) then getOrCreateGroup(b) both return the group built from a. The null
     * check is not synchronized.
     */
    public final ComponentGroup getOrCreateGroup(Set set) {
        if(this.cachedGroup == null) {
            this.cachedGroup = new ComponentGroup(set);
        }

        return this.cachedGroup;
    }

    public final ScopeHolder getScopeHolder() {
        return this.scopeHolder;
    }

    public final Set getThirteenthSet() {
        return this.thirteenthSet;
    }

    public final Set getFirstSet() {
        return this.firstSet;
    }

    public final Set getEighthSet() {
        return this.eighthSet;
    }

    public final Set getNinthSet() {
        return this.ninthSet;
    }

    public final Set getFourthSet() {
        return this.fourthSet;
    }

    /**
     * Package-private, like the getters for the second, seventh and tenth sets, so these four are
     * readable only inside this package.
     */
    final Set getThirdSet() {
        return this.thirdSet;
    }

    public final Set getSixthSet() {
        return this.sixthSet;
    }

    final Set getSeventhSet() {
        return this.seventhSet;
    }

    final Set getTenthSet() {
        return this.tenthSet;
    }

    public final Set getFifthSet() {
        return this.fifthSet;
    }

    public final Set getTwelfthSet() {
        return this.twelfthSet;
    }

    public final Set getFourteenthSet() {
        return this.fourteenthSet;
    }

    public final Set getEleventhSet() {
        return this.eleventhSet;
    }

    final Set getSecondSet() {
        return this.secondSet;
    }
}
