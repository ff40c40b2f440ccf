package net.zalberio.iraadio.coupons.model;

/**
 * Keys read from the coupon response; a value changed here no longer finds the server's field
 * unless the server changes too.
 */
public class Coupon {
	/*
	 *--- Names of all the fields coming from server ---///
	 */
	//param names
	public static String coupon_id = "coupon_id";
	public static String banner_thumbnail = "banner_thumbnail";
	public static String coupon_name = "coupon_name";
	public static String expiry_date = "expiry_date";
	public static String coupon_description = "coupon_description";
	public static String coupon_status = "coupon_status";
	public static String qr_code_image = "qr_code_image";

	//Fetch Url's
	public static String ViewCouponUrl = "http://data.radioapp.example/account/process_view_coupons.php";
}
