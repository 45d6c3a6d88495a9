/*
 * Three strings: the reply result, the writer's name and bName, each null when absent.
 */
package javabeans;

/**
 * 工作日誌的填寫人資料 (GET /work/admin_view_3.php?r=service/get-merge)
 */
public class work_plain_user_info {

    private String result, name, bName;

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public String getBName() {
        return bName;
    }
}
