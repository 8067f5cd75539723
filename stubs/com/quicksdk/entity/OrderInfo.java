package com.quicksdk.entity;

/**
 * Stand-in for the channel SDK's order handed to its payment.
 */
public class OrderInfo
{
	private String cpOrderID;
	private String goodsName;
	private int count;
	private int amount;
	private int price;
	private String goodsID;
	private String goodsDesc;
	private String extrasParams;
	
	public void setCpOrderID(String cpOrderID)
	{
		this.cpOrderID = cpOrderID;
	}
	
	public String getCpOrderID()
	{
		return cpOrderID;
	}
	
	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}
	
	public String getGoodsName()
	{
		return goodsName;
	}
	
	public void setCount(int count)
	{
		this.count = count;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public void setAmount(int amount)
	{
		this.amount = amount;
	}
	
	public int getAmount()
	{
		return amount;
	}
	
	public void setPrice(int price)
	{
		this.price = price;
	}
	
	public int getPrice()
	{
		return price;
	}
	
	public void setGoodsID(String goodsID)
	{
		this.goodsID = goodsID;
	}
	
	public String getGoodsID()
	{
		return goodsID;
	}
	
	public void setGoodsDesc(String goodsDesc)
	{
		this.goodsDesc = goodsDesc;
	}
	
	public String getGoodsDesc()
	{
		return goodsDesc;
	}
	
	public void setExtrasParams(String extrasParams)
	{
		this.extrasParams = extrasParams;
	}
	
	public String getExtrasParams()
	{
		return extrasParams;
	}
}
