/*
 * Holds one named bit field of a register, from baseBit up to topBit inclusive, with a description
 * that RegisterComponent shows as a label tooltip; its bounds place and address the field's entry.
 */
package com.zalrilio.tb.tool.fivegevb.screens.register;

public class RegisterElement
{
	protected String name;
	protected int topBit;
	protected int baseBit;
	protected String description;
	
	public RegisterElement(String name, int topBit, int bottomBit, String description)
	{
		this.name = name;
		this.topBit = topBit;
		this.baseBit = bottomBit;
		this.description = description;
	}
	
	/**
	 * Single-bit field: top and base are the same bit, so getFieldSize returns 1.
	 */
	public RegisterElement(String name, int bit, String description)
	{
		this.name = name;
		this.topBit = bit;
		this.baseBit = bit;
		this.description = description;
	}
	
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setTopBit(int topBit)
	{
		this.topBit = topBit;
	}
	
	public int getTopBit()
	{
		return topBit;
	}
	
	public void setBaseBit(int baseBit)
	{
		this.baseBit = baseBit;
	}
	
	public int getBaseBit()
	{
		return baseBit;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Both bounds are inclusive, so bits 7 to 4 give 4.
	 */
	public int getFieldSize()
	{
		return (topBit - baseBit) + 1;
	}
}
