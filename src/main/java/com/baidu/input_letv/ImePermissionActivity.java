package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.PermissionManager;

import java.util.ArrayList;

/**
 * Asks the system for the permissions that PermissionManager found missing, hands the answer back
 * to it with the request code it sent, and closes.
 */
public class ImePermissionActivity extends Activity {
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("permission");
        requestCode = getIntent().getIntExtra("permission_code", -1);
        if (permissions == null || permissions.isEmpty()) {
            PermissionManager.getInstance().onPermissionsResult(requestCode, null, new int[0]);
            finish();
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode & 0xffff);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
