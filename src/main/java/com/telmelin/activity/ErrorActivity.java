package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.telmelin.R;
import com.calrorio.global.ActionBarBaseActivity;

public class ErrorActivity extends ActionBarBaseActivity{

    private ImageView img_go_back;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_error);
        img_go_back = (ImageView)findViewById(R.id.img_back);
        img_go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            default:break;
        }
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
