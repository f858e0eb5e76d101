/*
 * Shared handler for the range-unit menu items. canExecute enables each item only while the radar
 * is connected, and checks the item whose element ID matches the unit stored in
 * UserSettingsManager. execute stores the unit named by the command parameter. Units are compared
 * through their toString forms, and failures in either method are printed and logged as severe
 * rather than propagated.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.Arrays;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

import protocol.logger.ApplicationLogger;

public class RangeSelectionHandler {

    @Inject
    IEventBroker eventBroker;
    @Inject
    EModelService modelService;
    @Inject
    MApplication mapp;

    @Inject
    private StateMachine radarStateMachine;

    @PostConstruct
    public void postConstruct() {
    }

    @CanExecute
    public boolean canExecute(MHandledItem handledItem) {
        try {
            if (!radarStateMachine.isConnected()) {
                // When disconnected, the item is disabled and its selection is left untouched.
                handledItem.setEnabled(false);
                return false;
            } else {
                handledItem.setEnabled(true);
            }

            // The stored unit is read on every call. For example, with CENTIMETER stored, the cm
            // item is checked and the m, mm, inch and foot items are unchecked as each is
            // evaluated.
            String unit = UserSettingsManager.getInstance().getRangeUnit().toString();

            // An element ID that matches none of the five leaves that item's selection unchanged.
            if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.m")) {
                handledItem.setSelected(unit.equals(RangeUnit.METER.toString()));
            } else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.cm")) {
                handledItem.setSelected(unit.equals(RangeUnit.CENTIMETER.toString()));
            } else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.mm")) {
                handledItem.setSelected(unit.equals(RangeUnit.MILIMETER.toString()));
            } else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.inch")) {
                handledItem.setSelected(unit.equals(RangeUnit.INCH.toString()));
            } else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.foot")) {
                handledItem.setSelected(unit.equals(RangeUnit.FOOT.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationLogger.getInstance().severe(Arrays.toString(e.getStackTrace()));
        }
        // True is returned even after an exception, so a failure while setting the selection does
        // not disable the item.
        return true;
    }

    @Execute
    public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newrangeoption") String newRangeOption, MHandledItem handledItem) {
        try {
            // Nothing changes when the invoked item already reports itself selected.
            if (!handledItem.isSelected()) {
                if (newRangeOption.equals(RangeUnit.METER.toString())) {
                    UserSettingsManager.getInstance().setRangeUnit(RangeUnit.METER, true);
                } else if (newRangeOption.equals(RangeUnit.CENTIMETER.toString())) {
                    UserSettingsManager.getInstance().setRangeUnit(RangeUnit.CENTIMETER, true);
                } else if (newRangeOption.equals(RangeUnit.MILIMETER.toString())) {
                    UserSettingsManager.getInstance().setRangeUnit(RangeUnit.MILIMETER, true);
                } else if (newRangeOption.equals(RangeUnit.INCH.toString())) {
                    UserSettingsManager.getInstance().setRangeUnit(RangeUnit.INCH, true);
                } else {
                    UserSettingsManager.getInstance().setRangeUnit(RangeUnit.FOOT, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationLogger.getInstance().severe(Arrays.toString(e.getStackTrace()));
        }
    }
}
