/*
 * Empty view and presenter pair that inherits only the base MVP contract.
 */
package com.dalrerio.jiayou.jiayou.contract;

public interface ClientDetailContract {

    interface View extends BaseContract.View{

    }

    interface Presenter extends BaseContract.Presenter<View> {

    }

}
