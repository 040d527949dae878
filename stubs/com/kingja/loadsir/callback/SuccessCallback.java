// Stand-in for com.kingja.loadsir.callback.SuccessCallback of the LoadSir library (not served by a
// registry): the state that shows the registered target's own content again.
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {

    /**
     * Has no layout of its own: LoadService puts the target's content back instead.
     */
    @Override
    protected int onCreateView() {
        return 0;
    }
}
