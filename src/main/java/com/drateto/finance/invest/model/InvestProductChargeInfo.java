/*
 * Holds the four fee rates as text, exactly as set, and computes nothing, so callers parse each
 * rate and must handle null or malformed text.
 */
package com.drateto.finance.invest.model;

/**
 * The fee rates of the invest calculator (TB_CHARGE_INFO): broker fee, its discount, transaction and loan tax.
 */
public class InvestProductChargeInfo {
	/**
	 * Each field is null until its setter runs.
	 */
	private String charge;
	private String discount;
	private String transactionTax;
	private String loanTax;

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTransactionTax() {
		return transactionTax;
	}

	public void setTransactionTax(String transactionTax) {
		this.transactionTax = transactionTax;
	}

	public String getLoanTax() {
		return loanTax;
	}

	public void setLoanTax(String loanTax) {
		this.loanTax = loanTax;
	}
}
