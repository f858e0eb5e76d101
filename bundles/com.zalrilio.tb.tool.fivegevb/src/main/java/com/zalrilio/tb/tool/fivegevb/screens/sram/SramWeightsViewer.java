/*
 * Shows one SRAM beam weight entry as thirteen read-only label and text rows: four phase fields,
 * then nine PGA fields. The text widgets are kept in a map keyed by field name. initWeights fills
 * that map and updateValues writes to it by the same keys. updateDeviceArea picks the entry at
 * previewIndex and sets every field to N/A when the list or index can't be used. The color methods
 * recolor all fields for the active or disconnected state.
 */
package com.zalrilio.tb.tool.fivegevb.screens.sram;

import com.zalrilio.tb.tool.fivegevb.screens.SramBeamWeightsScreen;
import com.zalrilio.tb.tool.fivegevb.utilities.Constants;
import com.zalrilio.tb.tool.fivegevb.utilities.Preferences;
import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import protocol.base.fivegevb.SramBeamWeights;

public class SramWeightsViewer
{
    protected SramBeamWeightsScreen owner;
    protected Composite area;
    protected HashMap<String, Text> weights = new HashMap<String, Text>();

    public SramWeightsViewer(SramBeamWeightsScreen owner, Composite parent)
    {
        this.owner = owner;

        // Two columns, so each label and its text field fill one row.
        area = owner.createSubComposite(parent, 2, false, false);

        initWeights(area);
    }

    public void updateDeviceArea(ArrayList<SramBeamWeights> weights, int previewIndex)
    {
        // A null or empty list or a negative index leaves nothing to show, so every field reads
        // N/A.
        if (weights == null || weights.size() == 0 || previewIndex < 0)
        {
            clearValues();

            return;
        }

        // An index past the end of the list throws, and every field is then set to N/A.
        try
        {
            updateValues(weights.get(previewIndex));
        } catch (Exception ex)
        {
            clearValues();
        }
    }

    public void clearValues()
    {
        // HashMap order is unspecified, which does not matter because every field gets the same
        // text.
        for (Map.Entry<String, Text> entry : weights.entrySet())
        {
            entry.getValue().setText(Constants.NOT_AVAILABLE);
        }
    }

    protected void initWeights(Composite area)
    {
        // Widgets are created in call order, so this order sets the order on screen, from PHASE4
        // at the top down to PGA11. The bracketed bit ranges cover 0 to 95: four 6-bit phase
        // fields (95-90 is 6 bits) and nine 8-bit PGA fields, 24 + 72 = 96 bits.
        weights.put("PHASE4", createWeightElement(area, "PHASE4 [95-90]:"));
        weights.put("PHASE3", createWeightElement(area, "PHASE3 [89-84]:"));
        weights.put("PHASE2", createWeightElement(area, "PHASE2 [83-78]:"));
        weights.put("PHASE1", createWeightElement(area, "PHASE1 [77-72]:"));

        weights.put("PGA5", createWeightElement(area, "PGA5 [71-64]:"));
        weights.put("PGA42", createWeightElement(area, "PGA42 [63-56]:"));
        weights.put("PGA41", createWeightElement(area, "PGA41 [55-48]:"));
        weights.put("PGA32", createWeightElement(area, "PGA32 [47-40]:"));
        weights.put("PGA31", createWeightElement(area, "PGA31 [39-32]:"));
        weights.put("PGA22", createWeightElement(area, "PGA22 [31-24]:"));
        weights.put("PGA21", createWeightElement(area, "PGA21 [23-16]:"));
        weights.put("PGA12", createWeightElement(area, "PGA12 [15-8]:"));
        weights.put("PGA11", createWeightElement(area, "PGA11 [7-0]:"));
    }

    protected void updateValues(SramBeamWeights inputWeights)
    {
        // Keys must match those put in initWeights. A missing key gives null and a
        // NullPointerException, which updateDeviceArea catches and turns into N/A everywhere.
        weights.get("PGA11").setText(convertValue(inputWeights.Pga11));
        weights.get("PGA12").setText(convertValue(inputWeights.Pga12));
        weights.get("PGA21").setText(convertValue(inputWeights.Pga21));
        weights.get("PGA22").setText(convertValue(inputWeights.Pga22));
        weights.get("PGA31").setText(convertValue(inputWeights.Pga31));
        weights.get("PGA32").setText(convertValue(inputWeights.Pga32));
        weights.get("PGA41").setText(convertValue(inputWeights.Pga41));
        weights.get("PGA42").setText(convertValue(inputWeights.Pga42));
        weights.get("PGA5").setText(convertValue(inputWeights.Pga5));
        weights.get("PHASE1").setText(convertValue(inputWeights.Phase1));
        weights.get("PHASE2").setText(convertValue(inputWeights.Phase2));
        weights.get("PHASE3").setText(convertValue(inputWeights.Phase3));
        weights.get("PHASE4").setText(convertValue(inputWeights.Phase4));
    }

    protected String convertValue(int value)
    {
        // The view preference is read on each call, so a toggle shows on the next update. For
        // example, 10 becomes 0x0A in hex view or 10 in decimal view.
        return Utils.convertIntToStirng(value, Preferences.isHexadecimalView());
    }

    protected Text createWeightElement(Composite parent, String name)
    {
        new Label(parent, SWT.NONE).setText(name);
        // Read-only, so the viewer only displays values and takes no input.
        Text text = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
        text.setText(Constants.NOT_AVAILABLE);

        return text;
    }

    protected void updateColor(Color color)
    {
        for (Map.Entry<String, Text> entry : weights.entrySet())
        {
            entry.getValue().setForeground(color);
        }
    }

    public void clearColor()
    {
        // ACTIVE has no case of its own in getColorFromState, so it falls to the default, black.
        updateColor(Utils.getColorFromState(Utils.RegisterColorState.ACTIVE));
    }

    public void setDisconnected()
    {
        // Disconnected fields turn dark gray, and their values are left as they are.
        updateColor(Utils.getColorFromState(Utils.RegisterColorState.DISCONNECTED));
    }
}
