package com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register;

import java.util.ArrayList;

/**
 * The Register class represents a register or memory. The register definition and register data are separated.
 */
public class Register
{
	/**
	 * R is read-only. Both RW and RWC count as writable in isWritable().
	 */
	public enum ReadWrite
	{
		R,
		RW,
		RWC
	};

	public enum RegisterType
	{
		REGISTER,
		MEMORY
	}

	/** The address offset of this register. */
	protected int addressOffset;
	/** The name of the register. */
	protected String name;
	/** The width of the register; also sets the number of stored values. */
	protected int wordWidth;
	/** The read/write status of the register. */
	protected ReadWrite readWriteStatus;
	/** An optional descriptive name. */
	protected String description;
	/** The reset value of the register. */
	protected int reset;
	/** True if the register is self clearing. False if otherwise. */
	protected boolean selfClear;
	/** The register may be 32-bit but may be transferred as two 16-bit words. */
	protected boolean splitToShort = false;

	/** Identifies the register type as a register or memory. */
	protected RegisterType registerType;
	/** Stores the current value of a register or memory. */
	protected int[] values;
	/** The elements in the register. */
	protected ArrayList<RegisterElement> elements;

	public Register(int addressOffset, String name, int wordWidth,
			Register.ReadWrite readWriteStatus, String description, int reset, boolean selfClear,
			Register.RegisterType registerType,
			ArrayList<RegisterElement> elements)
	{
		// splitToShort defaults to false here.
		constructRegister(addressOffset, name, wordWidth, readWriteStatus, description, reset, selfClear, false,
				registerType, elements);
	}

	public Register(int addressOffset, String name, int wordWidth,
			Register.ReadWrite readWriteStatus, String description, int reset, boolean selfClear, boolean splitToShort,
			Register.RegisterType registerType,
			ArrayList<RegisterElement> elements)
	{
		constructRegister(addressOffset, name, wordWidth, readWriteStatus, description, reset, selfClear, splitToShort,
				registerType, elements);
	}

	private void constructRegister(int addressOffset, String name, int wordWidth, Register.ReadWrite readWriteStatus,
			String description,
			int reset, boolean selfClear, boolean splitToShort,
			Register.RegisterType registerType,
			ArrayList<RegisterElement> elements)
	{
		this.addressOffset = addressOffset;
		this.name = name;
		this.wordWidth = wordWidth;
		this.readWriteStatus = readWriteStatus;
		this.description = description;
		this.reset = reset;
		this.selfClear = selfClear;
		this.splitToShort = splitToShort;
		this.registerType = registerType;

		if (elements == null)
		{
			this.elements = new ArrayList<RegisterElement>();
		}
		else
		{
			// A non-null list is stored by reference, so later changes to it by the caller show up
			// in this register.
			this.elements = elements;
		}

		// For this type of register, the values does not need to be defined during construction
		values = new int[wordWidth];
	}

	/**
	 * Creates a register holding the given word values.
	 * 
	 * @param name
	 *            The register name.
	 * @param addressOffset
	 *            The address of the register.
	 * @param wordValues
	 *            The word values in a register.
	 */
	public Register(String name, int addressOffset, ArrayList<String> wordValues)
	{
		// This constructor sets only name, address and values. elements stays null, so addElement
		// throws, and a null readWriteStatus makes isWritable() false.
		this.addressOffset = addressOffset;
		this.name = name;
		this.values = new int[wordValues.size()];
		for (int i = 0; i < values.length; i++)
		{
			// Integer.decode accepts "0x"/"#" hex, a leading "0" as octal, and decimal. It throws
			// NumberFormatException on anything else.
			values[i] = Integer.decode(wordValues.get(i));
		}
	}

	public void setAddressOffset(int _addressOffset)
	{
		addressOffset = _addressOffset;
	}

	public int getAddressOffset()
	{
		return addressOffset;
	}

	public void setName(String _name)
	{
		name = _name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The values array is not resized to match the new width.
	 */
	public void setWordWidth(int _wordWidth)
	{
		wordWidth = _wordWidth;
	}

	public int getWordWidth()
	{
		return wordWidth;
	}

	public void setReadWriteStatus(Register.ReadWrite _readWriteStatus)
	{
		readWriteStatus = _readWriteStatus;
	}

	public Register.ReadWrite getReadWriteStatus()
	{
		return readWriteStatus;
	}

	public boolean isWritable()
	{
		// Any other status, including null, is read-only.
		if ((readWriteStatus == ReadWrite.RW) || (readWriteStatus == ReadWrite.RWC))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setDescription(String _description)
	{
		description = _description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setReset(int _reset)
	{
		reset = _reset;
	}

	public int getReset()
	{
		return reset;
	}

	public void setSelfClear(boolean _selfClear)
	{
		selfClear = _selfClear;
	}

	public boolean getSelfClear()
	{
		return selfClear;
	}

	public void setRegisterType(Register.RegisterType _registerType)
	{
		registerType = _registerType;
	}

	public Register.RegisterType getRegisterType()
	{
		return registerType;
	}

	public void setElements(ArrayList<RegisterElement> _elements)
	{
		// Null becomes an empty list, as in the constructor, so addElement keeps working.
		if (_elements == null)
		{
			elements = new ArrayList<RegisterElement>();
		}
		else
		{
			elements = _elements;
		}
	}

	public ArrayList<RegisterElement> getElements()
	{
		return elements;
	}

	public void addElement(RegisterElement element)
	{
		elements.add(element);
	}

	public int[] getValues()
	{
		// This returns the internal array, so writes to it change the register's stored values.
		return values;
	}

	public boolean getSplitToShort()
	{
		return splitToShort;
	}
}
