package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;

import protocol.logger.ApplicationLogger;

/**
 * ToggleHandler
 *
 */
public class ToggleHandler
{

    /**
     * findMenuElement
     *
     * @param id the element id to look for
     * @param searchRoot the element to start the search at
     *
     * @return the matching menu element, or null if none is found
     */
    public static MMenuElement findMenuElement(final String id, final MUIElement searchRoot)
    {
        // A null or empty id is only logged, not rejected. The search carries on.
        if (id == null || id.isEmpty())
        {
            ApplicationLogger.getInstance().severe("findMenuElement: " + id + " is null, or empty String");
        }
        // Check if we found the element.
        if ((searchRoot instanceof MMenuElement) && id.equals(searchRoot.getElementId()))
        {
            return (MMenuElement) searchRoot;
        }

        // Recursively search through all the children.
        if (searchRoot instanceof MTrimmedWindow)
        {
            MTrimmedWindow window = (MTrimmedWindow) searchRoot;
            // For a trimmed window, only the main menu is searched.
            return findMenuElement(id, window.getMainMenu());
        }
        if (searchRoot instanceof MPart)
        {
            // Search is depth-first in child order, and the first match wins.
            for (MMenu mm : ((MPart) searchRoot).getMenus())
            {
                MMenuElement ret = findMenuElement(id, mm);
                if (ret != null)
                {
                    return ret;
                }
            }
        }
        else if (searchRoot instanceof MMenu)
        {
            for (MMenuElement me : ((MMenu) searchRoot).getChildren())
            {
                MMenuElement ret = findMenuElement(id, me);
                if (ret != null)
                {
                    return ret;
                }
            }
        }
        // Null means no match, or that the root is neither a window, a part nor a menu.
        return null;
    }
}
