package javabeans;

/**
 * 定位事件關閉的回應; 內容未被讀取
 */
public class updateStatus {
}
