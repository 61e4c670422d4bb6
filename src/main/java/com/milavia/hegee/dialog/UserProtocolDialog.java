/*
 * Shows the user agreement dialog. Its two links open the protocol and privacy pages in
 * LinkActivity. Its agree and disagree buttons report back to the SplashActivity that opened it.
 * Agreeing also stores a flag in shared preferences before the dialog closes.
 */
package com.milavia.hegee.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.milavia.hegee.R;
import com.milavia.hegee.activity.LinkActivity;
import com.milavia.hegee.activity.SplashActivity;

public class UserProtocolDialog extends Dialog {

    private Context mContext;

    TextView tvProtocol;
    TextView tvPrivacy;
    TextView tvAgree;
    TextView tvDisagree;



    /**
     * The context must be a SplashActivity, because the agree and disagree handlers cast it and
     * would throw otherwise.
     */
    public UserProtocolDialog(Context context){
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own shape shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_user_protocol);

        initView();
        bindView();
    }


    private void initView(){
        tvProtocol = findViewById(R.id.tv_protocol);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvAgree = findViewById(R.id.tv_agree);
        tvDisagree = findViewById(R.id.tv_disagree);
    }

    private void bindView(){
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkActivity.start(mContext,mContext.getResources().getString(R.string.http_protocol));
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkActivity.start(mContext,mContext.getResources().getString(R.string.http_privacy));
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before dismissing and before agreeProtocol runs, so the acceptance is
                // recorded whatever the splash activity does next.
                SPStaticUtils.put("ISPROTOCOL",1);
                dismiss();
                ((SplashActivity)mContext).agreeProtocol();
            }
        });

        // Disagree neither dismisses the dialog nor writes the flag; what follows is left to
        // disagreeProtocol.
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SplashActivity)mContext).disagreeProtocol();
            }
        });
    }


}
