/*
 * Subclasses inherit permission-result forwarding: the framework callback runs first, then
 * EasyPermissions gets the same request code, permissions and grant results.
 */
package tool;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 一般畫面的基底 Activity.
 * 權限要求的結果交給 EasyPermissions, 讓實作 PermissionCallbacks 的子類別與
 * {@code @AfterPermissionGranted} 方法收到結果.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver lets EasyPermissions reach the callbacks on the subclass
        // instance.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
