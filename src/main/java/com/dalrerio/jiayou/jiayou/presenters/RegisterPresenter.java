/*
 * Sends phone-number verification requests for registration and reports the results to the
 * attached view. requestCode asks the server to send a code, and checkCode submits the number and
 * the code for checking. Both methods share one subscription field, so while either request is in
 * flight any further call to either method returns silently. Each callback clears the field before
 * it touches the view, and the view is called back only while it is attached.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.RegisterContract;

import java.util.HashMap;

import rx.Subscription;

public class RegisterPresenter extends BasePresenter<RegisterContract.View>
        implements RegisterContract.Presenter {

    private Subscription subscription;

    /**
     * The request body is a one-entry map keyed "phoneNo". The reply's content is not read; a
     * delivered reply only triggers codeSendSuccess.
     */
    @Override
    public void requestCode(String cellNum) {
        if(subscription!=null)
            return;
        HashMap<String,String> body = new HashMap<String,String>();
        body.put("phoneNo",cellNum);
        subscription = UserAPI.sendValidateCode(body).subscribe(new APIUtils.Result<String>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if(isViewAttached())
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String body) {
                subscription = null;
                if(isViewAttached())
                    getView().codeSendSuccess();
            }
        });
    }

    @Override
    public void checkCode(String cellNum, String code) {
        if(subscription!=null)
            return;
        HashMap<String,String> body = new HashMap<String,String>();
        body.put("phoneNo",cellNum);
        body.put("validateCode",code);
        subscription = UserAPI.checkValidateCode(body).subscribe(new APIUtils.Result<Body>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if(isViewAttached())
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }

            // A delivered reply is not enough on its own: only status 1 counts as correct. Any
            // other status is passed to error(), so its message is shown as a toast like a failed
            // request. For example, status 0 with message m shows m.
            @Override
            public void success(Body body) {
                subscription = null;
                if(body.getStatus()==1){
                    if(isViewAttached())
                        getView().codeIsCorrect();
                }
                else
                    error(body.getMessage());
            }
        });
    }
}
