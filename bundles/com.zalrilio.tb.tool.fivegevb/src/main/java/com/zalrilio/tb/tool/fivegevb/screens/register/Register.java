package com.zalrilio.tb.tool.fivegevb.screens.register;

import java.util.ArrayList;

/**
 * This class is a container of the register/memory information i.e. name, address
 * offset, values, status, description, etc
 */
public class Register {

    /* Enum for the type of the register */
    public enum RegisterType {
        REGISTER, MEMORY
    };

    /* Enum for the type of access i.e. read only, read/write or read/write with special handling */
    public enum ReadWrite {
        R, RW, RWC
    };

    protected int addressOffset;                    // The address offset of the register
    protected String name;                          // The name of the register
    protected int wordWidth;                        // The width of the register e.g.8-bit
    protected ReadWrite readWriteStatus;            // The read/write status of the register
    protected String description;                   // The register description (used for tooltip display in register grid view)
    protected int reset;                            // The reset value of the register
    protected boolean selfClear;                    // TRUE if the register is self-cleared otherwise FALSE
    /**
     * Only the ten-argument constructor sets this. The shorter constructor passes false.
     */
    protected boolean splitToShort = false;         // TRUE if the memory is for long are split to shorts, otherwise FALSE
    protected RegisterType registerType;            // The type of the register i.e. "MEMORY", "REGISTER"
    protected int[] values;                         // The register values e.g. (0x02 0x22)
    protected ArrayList<RegisterElement> elements;  // The register elements list

    /*
     * Build a new object of the class based on a list of parameters
     *
     * @param addressOffset The address offset of the register
     * @param name The name of the register
     * @param width The width of the register e.g.8-bit
     * @param rw The read/write status of the register
     * @param description The register description (used for tooltip display in register grid view)
     * @param reset The reset value of the register
     * @param selfClear TRUE if the register is self-cleared otherwise FALSE
     * @param registerType The type of the register i.e. "MEMORY", "REGISTER"
     * @param elements The register elements list
     */
    public Register(int addressOffset, String name, int width, ReadWrite rw,
            String description, int reset, boolean selfClear, RegisterType registerType, ArrayList<RegisterElement> elements) {

        // Same as the full constructor with splitToShort false.
        constructRegister(addressOffset, name, width, rw, description, reset, selfClear, false, registerType, elements);
    }

    /*
     * Build a new object of the class based on a list of parameters
     * @param addressOffset The address offset of the register
     * @param name The name of the register
     * @param width The width of the register e.g.8-bit
     * @param rw The read/write status of the register
     * @param description The register description (used for tooltip display in register grid view)
     * @param reset The reset value of the register
     * @param selfClear TRUE if the register is self-cleared otherwise FALSE
     * @param splitToShort relevant for memory registers, TRUE if the memory is for long and split to shorts, otherwise FALSE
     * @param registerType The type of the register i.e. "MEMORY", "REGISTER"
     * @param elements The register elements list
     */
    public Register(int addressOffset, String name, int width, ReadWrite rw,
            String description, int reset, boolean selfClear, boolean splitToShort, RegisterType registerType, ArrayList<RegisterElement> elements) {

        constructRegister(addressOffset, name, width, rw, description, reset, selfClear, splitToShort, registerType, elements);
    }

    /**
     * Populate class members based on information passed from the caller
     */
    private void constructRegister(int addressOffset, String name, int width, Register.ReadWrite rw,
            String description, int reset, boolean selfClear, boolean splitToShort, RegisterType registerType, ArrayList<RegisterElement> elements) {
        this.addressOffset = addressOffset;
        this.name = name;
        this.wordWidth = width;
        this.readWriteStatus = rw;
        this.description = description;
        this.reset = reset;
        this.selfClear = selfClear;
        this.splitToShort = splitToShort;
        this.registerType = registerType;
        // A null list becomes an empty one, so addElement works on registers built without
        // elements.
        if (elements == null) {
            this.elements = new ArrayList<>();
        } else {
            // The caller's list is stored, not copied, so later changes to it show up here.
            this.elements = elements;
        }

        // One entry per unit of width, all starting at zero.
        values = new int[width];
    }

    /**
     * Constructor which is used to read the initialization file content
     *
     * @param name The name of the register
     * @param addressOffset The address offset of the register
     * @param values The values of the register as list
     */
    public Register(String name, int addressOffset, ArrayList<String> values) {
        // Only name, offset and values are set here. elements, registerType and readWriteStatus
        // stay null and wordWidth stays 0, so isWritable returns false for such a register.
        this.addressOffset = addressOffset;
        this.name = name;
        this.values = new int[values.size()];

        for (int i = 0; i < this.values.length; i++) {
            // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "0x22"
            // gives 34 and "010" gives 8. A malformed entry throws NumberFormatException.
            this.values[i] = Integer.decode(values.get(i));
        }
    }

    /**
     * Change the address offset of the register
     *
     * @param  addressOffset The new address offset
     */
    public void setAddressOffset(int addressOffset) {
        this.addressOffset = addressOffset;
    }

    /**
     * Return the address offset of the register
     *
     * @return The address offset
     */
    public int getAddressOffset() {
        return addressOffset;
    }

    /**
     * Change the name of the register
     *
     * @param  name The new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Return the name of the register
     *
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the width of the register
     *
     * @param  width The register width in bits
     */
    public void setWordWidth(int width) {
        this.wordWidth = width;
    }

    /**
     * Return the register width
     *
     * @return wordWith The register width in bits
     */
    public int getWordWidth() {
        return wordWidth;
    }

    /**
     * Set the register status writtable/readable
     *
     * @param  rw The register status
     */
    public void setReadWriteStatus(ReadWrite rw) {
        this.readWriteStatus = rw;
    }

    /**
     * Get the register status writtable/readable
     *
     * @return The register status
     */
    public ReadWrite getReadWriteStatus() {
        return readWriteStatus;
    }

    /**
     * Check if the register is writable
     *
     * @return TRUE if writable otherwise FALSE
     */
    public boolean isWritable() {
        // RWC counts as writable just like RW, and only R is read-only.
        if (readWriteStatus == ReadWrite.RW || readWriteStatus == ReadWrite.RWC) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set the description of the register
     *
     * @param description The new description of the register
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the description of the register
     *
     * @return description The description of the register
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Set the reset value of the register
     *
     * @param  reset The reset value of the register
     */
    public void setReset(int reset) {
        this.reset = reset;
    }

    /**
     * Get the reset value of the register
     *
     * @return reset The reset value of the register
     */
    public int getReset() {
        return this.reset;
    }

    /**
     * Set the self-cleared value of the register
     *
     * @param  selfClear The self-cleared value of the register
     */
    public void setSelfClear(boolean selfClear) {
        this.selfClear = selfClear;
    }

    /**
     * Get the self-cleared value of the register
     *
     * @return The self-cleared value of the register
     */
    public boolean getSelfClear() {
        return this.selfClear;
    }

    /**
     * Set the type of the register i.e. "MEMORY", "REGISTER"
     *
     * @param registerType The new register type
     */
    public void setRegisterType(RegisterType registerType) {
        this.registerType = registerType;
    }

    /**
     * Return the type of the register i.e. "MEMORY", "REGISTER"
     *
     * @return Register type
     */
    public RegisterType getRegisterType() {
        return registerType;
    }

    /**
     * Set the list of register elements
     *
     * @param elements The new list of register elements
     */
    public void setElements(ArrayList<RegisterElement> elements) {
        // A null list becomes an empty one. Any other list is stored without copying.
        if (elements == null) {
            this.elements = new ArrayList<>();
        } else {
            this.elements = elements;
        }
    }

    /**
     * Return the list of register elements
     *
     * @return The current list of register elements
     */
    public ArrayList<RegisterElement> getElements() {
        // Returns the live list, so changes made through it alter this register.
        return elements;
    }

    /**
     * Add new register element to the list of register elements
     *
     * @param element The register element to be added to the current list
     */
    public void addElement(RegisterElement element) {
        // Throws NullPointerException for registers built from initialization file content, where
        // elements is null.
        this.elements.add(element);
    }

    /**
     * Return the values of the register
     *
     * @return The currents values of the register in int array format
     */
    public int[] getValues() {
        // Returns the internal array itself, so writes to it change the register values.
        return values;
    }

    /**
     * Get if the memory data was split to short
     *
     * @return TRUE if memory data was split to short, otherwise FALSE
     */
    public boolean getSplitToShort() {
        return splitToShort;
    }

}
