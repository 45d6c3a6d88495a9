package javabeans;

/**
 * 定位座標上傳的回應; 內容未被讀取
 */
public class DirectionsResponse {
}
