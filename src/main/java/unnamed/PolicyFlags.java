/*
 * Immutable set of three capability flags read from a CapabilityBuilder. DEFAULT holds whatever a
 * freshly created builder reports.
 */
package unnamed;

public final class PolicyFlags 
{
	public static final PolicyFlags DEFAULT = new CapabilityBuilder().build();
	public final boolean formatSupported;
  public final boolean isOffloadSupported;
  public final boolean gaplessSupported;
  
  PolicyFlags(final CapabilityBuilder builder, final BuilderToken token) 
  {
    super();
    this.formatSupported = CapabilityBuilder.isPrimarySupported(builder);
    this.isOffloadSupported = CapabilityBuilder.isPowerOffload(builder);
    this.gaplessSupported = CapabilityBuilder.isGaplessOffload(builder);
  }
  
  /**
   * Equal only to another PolicyFlags instance whose three flags all match.
   */
  @Override
  public final boolean equals(final Object o) 
  {
    PolicyFlags h;
  	if (this == o) 
  	{
      return true;
    }
    if (o == null || PolicyFlags.class != o.getClass()) 
    {
      return false;
    }
    h = (PolicyFlags)o;
    return this.formatSupported == h.formatSupported && this.isOffloadSupported == h.isOffloadSupported && this.gaplessSupported == h.gaplessSupported;
  }
  
  /**
   * Packs the flags into three bits, giving 0 to 7 with one value per combination. For example,
   * format true, offload false and gapless true gives 4 + 0 + 1 = 5.
   */
  @Override
  public final int hashCode() 
  {
    return (((this.formatSupported ? 1 : 0) << 2) + ((this.isOffloadSupported ? 1 : 0) << 1)) + (this.gaplessSupported ? 1 : 0);
  }
}
