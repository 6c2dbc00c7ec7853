/*
 * Base for the JS bridge classes, giving each one the CommonBus passed to its constructor.
 */
package com.obbedor.wise.seller.h5;

abstract class JsImplBase {
    CommonBus mCommonBus;

    JsImplBase(CommonBus bus){
        mCommonBus = bus;
    }
}
