/*
 * A plain holder of one calculator row: setters store values and getters return them unchanged.
 * Nothing checks that the amount, prices, profit and rate agree; whoever fills the object computes
 * them. The code strings described above live in calculateType and type.
 */
package com.drateto.finance.invest.model;

/**
 * One position of the invest calculator (TB_STOCK_PROFIT): calculate type "0" unrealized, "1" realized; type "1" buy, "2" sell.
 */
public class InvestProductDataObject {
	/**
	 * Zero until setId runs, like the three double fields.
	 */
	private int id;
	/**
	 * Held as text, so a check compares it against "0" or "1" as strings, not as numbers.
	 */
	private String calculateType;
	private String productId;
	private String productName;
	private String type;
	/**
	 * The amount, prices and results from here through stocksNetValue are text and null until set;
	 * a caller parses them before any arithmetic and handles empty or malformed text.
	 */
	private String stockAmount;
	private String currPrice;
	private String costPrice;
	private String profitAndLoss;
	private String profitAndLossRate;
	private String closePositionDate;
	private String closePrice;
	private String totalCost;
	private String stocksNetValue;
	/**
	 * price, closedTotalCost and closedNetProfit are numbers. They default to 0.0 rather than
	 * null, so a caller cannot tell an unset value from zero.
	 */
	private double price;
	private double closedTotalCost;
	private double closedNetProfit;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCalculateType() {
		return calculateType;
	}

	public void setCalculateType(String calculateType) {
		this.calculateType = calculateType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}

	public String getCurrPrice() {
		return currPrice;
	}

	public void setCurrPrice(String currPrice) {
		this.currPrice = currPrice;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getProfitAndLoss() {
		return profitAndLoss;
	}

	public void setProfitAndLoss(String profitAndLoss) {
		this.profitAndLoss = profitAndLoss;
	}

	public String getProfitAndLossRate() {
		return profitAndLossRate;
	}

	public void setProfitAndLossRate(String profitAndLossRate) {
		this.profitAndLossRate = profitAndLossRate;
	}

	public String getClosePositionDate() {
		return closePositionDate;
	}

	public void setClosePositionDate(String closePositionDate) {
		this.closePositionDate = closePositionDate;
	}

	public String getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(String closePrice) {
		this.closePrice = closePrice;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getStocksNetValue() {
		return stocksNetValue;
	}

	public void setStocksNetValue(String stocksNetValue) {
		this.stocksNetValue = stocksNetValue;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getClosedTotalCost() {
		return closedTotalCost;
	}

	public void setClosedTotalCost(double closedTotalCost) {
		this.closedTotalCost = closedTotalCost;
	}

	public double getClosedNetProfit() {
		return closedNetProfit;
	}

	public void setClosedNetProfit(double closedNetProfit) {
		this.closedNetProfit = closedNetProfit;
	}
}
