/*
 * Shows signal segments as rows of a multi-select table and passes user actions back to the timing
 * view. Selecting a row sends its index to the view's segment selection. A mouse wheel event with
 * negative y sends a zoom request instead. At construction the columns are added first and then
 * the rows. createRows can be called again later to replace all rows, and the rows always keep the
 * order of the list passed in.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import com.zalrilio.tb.tool.radargui.rcp.view.part.TimingView;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TimingTable
{
    protected TimingView owner = null;
    protected Table table = null;

    public TimingTable(TimingView timingViewPart, Composite parent, int style)
    {
        this.owner = timingViewPart;

        this.table = new Table(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);

        // Columns must exist before createRows fills six texts per row, so addColumns adds the
        // titles before the rows.
        addColumns(this.owner.getSignalSegments());

        this.table.pack();

        this.table.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                if (event.item != null)
                {
                    // The row index equals the segment's position in the list last given to
                    // createRows, so selection by index only matches when the view uses the same
                    // order.
                    owner.selectSegment(table.indexOf((TableItem) event.item));
                }
            }
        });
        this.table.addListener(SWT.MouseWheel, new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                // Only wheel events with negative y zoom and are consumed. Any other wheel event
                // keeps the table's default handling.
                if (e.y < 0)
                {
                    owner.incrementZoom(e.count, e.x);
                    e.doit = false;
                }
            }
        });
    }

    /**
     * Creates rows containing segment data to table.
     * 
     * @param list List of segments
     */
    public void createRows(List<SignalSegment> list)
    {
        // Nothing happens on a disposed table. Otherwise removeAll clears the old rows, so
        // repeated calls replace rows instead of appending.
        if (!this.table.isDisposed())
        {
            this.table.removeAll();
            for (SignalSegment segment : list)
            {
                TableItem item = new TableItem(table, SWT.BORDER);

                String frequencyRange = "";
                // If a frequency getter throws IOException, this cell stays empty and the row is
                // still added.
                try
                {
                    frequencyRange = segment.getStartFrequency() + " - " + segment.getEndFrequency();
                } catch (IOException e)
                {
                }

                // The order of these texts must follow the column order set in addColumnTitles.
                item.setText(new String[]
                {
                    segment.getStartTime() + "",
                    segment.getDuration() + "",
                    segment.getDescription(),
                    frequencyRange,
                    segment.getAssociatedBitfields(),
                    segment.getPowerMode().toString()
                });
            }
        }
    }

    protected void addColumns(List<SignalSegment> list)
    {
        //Column Titles
        addColumnTitles();
        //Create rows
        createRows(list);
    }

    /**
     * Adds column titles to table.
     */
    protected void addColumnTitles()
    {
        addColumn("Start Time", 0);
        addColumn("Duration", 0);
        addColumn("Description", 250);
        addColumn("Frequency Range", 0);
        addColumn("Associated Bitfields", 0);
        addColumn("Power Mode", 0);
    }

    /**
     * Adds a column to the table(headers,pack).
     *
     * @param title Name of the column
     * @param width Width of the column(pixels)
     */
    protected void addColumn(String title, int width)
    {
        //Column to be added
        TableColumn tc = new TableColumn(table, SWT.CENTER);
        tc.setMoveable(true);
        tc.setText(title);
        tc.pack();
        // A width of 0 keeps the packed header width. Only a positive value overrides it, as with
        // "Description" at 250 px.
        if (width > 0)
        {
            tc.setWidth(width);
        }
    }
}
