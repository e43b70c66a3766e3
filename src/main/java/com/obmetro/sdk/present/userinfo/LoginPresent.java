/*
 * Supplies UserBasePresent with a login model. It keeps the account and password given at
 * construction, and createModel turns them, with the inherited context, into a LoginRequest and a
 * LoginModel bound to this presenter.
 */
package com.obmetro.sdk.present.userinfo;

import android.content.Context;

import com.obmetro.sdk.entity.request.LoginRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.LoginModel;

public class LoginPresent extends UserBasePresent{

    private String account;
    private String password;


    public LoginPresent(Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }

    @Override
    protected OkBaseModel createModel() {

        LoginRequest loginRequest = new LoginRequest(context, account, password);
        return new LoginModel(this, loginRequest);
    }
}
