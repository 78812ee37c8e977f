/*
 * Plain holder of one basket row as six public strings, set field by field after the empty
 * constructor or all at once by the other one, in its argument order.
 */
package com.zalrotia.etrade.oxxo;

public class BasketItem {
	// Member Data
	public String ProductImage;
	public String ProductName;
	public String ProductCode;
	public String ProductAmount;
	public String ProductQuantity;
	public String ProductAmountChar;

	public BasketItem() {
	}

	// Implement the constructor
	public BasketItem(String p_img, String p_name, String p_code, String p_amount, String p_quantity, String p_amountchar) {
		this.ProductImage = p_img;
		this.ProductName = p_name;
		this.ProductCode = p_code;
		this.ProductAmount = p_amount;
		this.ProductQuantity = p_quantity;
		this.ProductAmountChar = p_amountchar;
	}
}
