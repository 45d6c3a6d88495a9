package tool;

/**
 * 上傳進度的回報介面
 */
public class ProgressRequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(String percentage);

        void onError();

        void onFinish();
    }
}
