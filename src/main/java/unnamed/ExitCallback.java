/*
 * Callback that calls exit on whatever target it is invoked with.
 */
package unnamed;

class ExitCallback implements ExitableCallback {

    @Override
    public void invoke(Exitable target) {
        target.exit();
    }
}
