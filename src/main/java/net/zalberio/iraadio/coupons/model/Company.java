package net.zalberio.iraadio.coupons.model;

/**
 * Keys read from the company listing response; each value must match the server's field name
 * exactly.
 */
public class Company {
	/*
	 *--- Names of all the fields coming from server ---///
	 */
	//param names
	public static String name = "name";
	public static String company_logo = "company_logo";
	public static String coupon_counter = "coupon_counter";
	public static String company_id = "company_id";

	//Fetch Url's
	public static String CompanyCouponUrl = "http://data.radioapp.example/account/process_get_companies_and_coupon.php";
}
