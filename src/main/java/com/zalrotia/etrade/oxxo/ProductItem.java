package com.zalrotia.etrade.oxxo;

/**
 * One product of the list grid: its image url, name and price as text.
 */
public class ProductItem {
	// Member Data
	public String ProductImage;
	public String ProductName;
	public String ProductAmount;

	// Implement the constructor
	public ProductItem(String p_img, String p_name, String p_amount) {
		this.ProductImage = p_img;
		this.ProductName = p_name;
		this.ProductAmount = p_amount;
	}
}
