package tool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 內含 Fragment (例: SupportMapFragment) 的畫面的基底 Activity.
 * 子類別自行把權限結果交給 EasyPermissions.
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
