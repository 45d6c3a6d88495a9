package tool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 會開啟 DialogFragment (日期選擇, 顏色選擇, 確認視窗) 的畫面的基底 Activity;
 * 以 getSupportFragmentManager 顯示這些視窗.
 */
public class BaseDialogActivity extends AppCompatActivity {
}
