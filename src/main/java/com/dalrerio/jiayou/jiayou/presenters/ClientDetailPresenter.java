/*
 * Adds no behavior beyond BasePresenter's view attach, detach and context handling.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.contract.ClientDetailContract;

public class ClientDetailPresenter extends BasePresenter<ClientDetailContract.View> implements ClientDetailContract.Presenter {
}
