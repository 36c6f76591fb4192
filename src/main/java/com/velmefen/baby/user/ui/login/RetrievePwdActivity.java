/*
 * Shows four recovery rows: phone, email, nickname and local account. Each row opens its own
 * screen: PhoneFindPassWordActivity, ForgetPwdActivity, RetrieveAccountNickActivity or
 * LocalAccountActivity. initData binds the clicks to the rows that initViews found, and
 * initListeners does nothing.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.ui.BaseUserActivity;

/**
 * 找回密码页面
 */
public class RetrievePwdActivity extends BaseUserActivity
{

    /**
     * Each field is filled in initViews and must be set before initData binds its click listener.
     */
    private RelativeLayout phoneRow, emailRow, nickRow, accountRow;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_retrieve_pwd;
    }

    @Override
    protected void styleTitleBar()
    {
        super.styleTitleBar();
        titleBarCommon.setTitle(R.string.retrieve_account_pwd);
    }

    @Override
    protected void initViews()
    {
        phoneRow = (RelativeLayout) findViewById(R.id.rl_phone);
        emailRow = (RelativeLayout) findViewById(R.id.rl_email);
        nickRow = (RelativeLayout) findViewById(R.id.rl_nick);
        accountRow = (RelativeLayout) findViewById(R.id.rl_account);
    }

    @Override
    protected void initListeners()
    {

    }

    @Override
    protected void initData()
    {
        phoneRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The phone and email routes go through the target screens' static start helpers.
                PhoneFindPassWordActivity.start(RetrievePwdActivity.this);
            }
        });
        emailRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ForgetPwdActivity.start(RetrievePwdActivity.this);
            }
        });
        nickRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The nickname and local-account routes build a plain explicit Intent with no
                // extras.
                Intent mIntent = new Intent(RetrievePwdActivity.this,
                        RetrieveAccountNickActivity.class);
                startActivity(mIntent);
            }
        });
        accountRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(RetrievePwdActivity.this, LocalAccountActivity
                        .class);
                startActivity(intent);
            }
        });
    }

}
