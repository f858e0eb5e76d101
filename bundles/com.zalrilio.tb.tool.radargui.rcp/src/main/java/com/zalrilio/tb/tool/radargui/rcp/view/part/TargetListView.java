/*
 * Shows the targets of each received frame as rows of an SWT table, one column per target
 * property, sorted by the column the user last clicked. Target and unit-change events arrive
 * through listeners that defer work to the UI thread. processTargets sorts the frame's array in
 * place with one of the comparators and writes it into a pool of pre-created rows. The sort choice
 * is stored in UserSettingsManager as one number, 2 * column slot plus 1 for descending, which
 * loadSortSetting decodes back into a column and direction. On a device change the columns are
 * rebuilt, leaving out the angle column for Distance2Go devices.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;

public class TargetListView extends TabView
{
	/**
	 * Extra characters of width reserved for the FFT magnitude column, whose title later gains a
	 * unit suffix in updateUnitTableTitles.
	 */
	private static int MAGNITUDE_UNIT_SIZE = 6;
	private Table table;
	public static final String ID = "ID";
	public static final String RANGE = "Range";
	public static final String ANGLE = "Angle";
	public static final String VELOCITY = "Velocity";
	public static final String FFT_MAGNITUDE = "FFT Magnitude";
	private TableColumn indexColumn;
	private TableColumn rangeColumn;
	private TableColumn velocityColumn;
	private TableColumn fftMagnitudeColumn;
	private TableColumn angleColumn = null;
	private ArrayList<TableColumn> columns;
	// True = ascending, False = descending
	protected boolean	sortAscending	= true;
	/**
	 * Suffixes shown on the sort column's title; their length is also counted into every column's
	 * width so the title still fits once an arrow is appended.
	 */
	protected String	UP_ARROW		= " ↑";
	protected String	DOWN_ARROW		= " ↓";

	/**
	 * Static, so one call to setEnabled affects every instance; when false, angle and velocity
	 * cells show "N/A".
	 */
	protected static boolean enabled = true;

	/**
	 * Target frames are handed to the UI thread. Any exception while filling the table is logged.
	 */
	private Listener targetsRecievedListener = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			// Events may be raised off the UI thread, so table work is queued onto the display
			// thread.
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					try
					{
						processTargets((TargetList) event.data);
					}
					catch (Exception e)
					{
						logger.info("Failed to process targets: " + e);
						return;
					}
				}
			});
		}
	};

	private Listener unitChangedRecievedListener = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			// Titles are rewritten on the UI thread; any failure there is dropped without logging.
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					try
					{
						updateUnitTableTitles();
					}
					catch (Exception e)
					{
						return;
					}
				}
			});
		}
	};

	private Listener sortListener = new Listener()
	{
		@Override
		public void handleEvent(Event e)
		{
			setSortColumnOnClick((TableColumn) e.widget);

			// Re-sorts and redraws the last targets right away, so the click takes effect without
			// waiting for the next frame.
			if ((device != null) && (device.getTargetDetectionEndpoint() != null))
				processTargets(device.getTargetDetectionEndpoint().getTargets());
		}
	};

	@PostConstruct
	public void createContext(Composite parent)
	{
		super.postConstruct(parent);

		table = new Table(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		columns = new ArrayList<TableColumn>();
		// The angle column is always created at first; onDeviceChange drops it later for a
		// Distance2Go device.
		addColumns(true);
		deviceChanged(device);
	}

	/** Targets a generation B processor found in the current frame */
	public void setValueInGui(TargetList targets)
	{
		processTargets(targets);
	}

	protected void removeAllColumns()
	{
		columns.clear();
		indexColumn.dispose();
		rangeColumn.dispose();
		angleColumn.dispose();
		velocityColumn.dispose();
		fftMagnitudeColumn.dispose();
	}

	protected void addColumns(boolean withAngle)
	{
		columns.add(indexColumn = CreateTableColumn(table, getColumnNameBySortSetting(0), 40, 1));
		columns.add(rangeColumn = CreateTableColumn(table, getColumnNameBySortSetting(2) + " " + UserSettingsManager.getInstance().getRangeUnit().toString(), 90, 0));
		if(withAngle)
		{
			angleColumn = CreateTableColumn(table, getColumnNameBySortSetting(4) + " [" + "°" + "]", 70, 0);
			columns.add(angleColumn);
		}
		columns.add(velocityColumn = CreateTableColumn(table, getColumnNameBySortSetting(6) + " " + UserSettingsManager.getInstance().getSpeedUnit().toString(), 100, 0));
		columns.add(fftMagnitudeColumn = CreateTableColumn(table, getColumnNameBySortSetting(8), 100, MAGNITUDE_UNIT_SIZE));
				
		// Fixed pool of 16 rows: processTargets fills row i with target i and never adds rows.
		for (int i = 0; i < 16; i++)
		{
			new TableItem(table, SWT.NONE);
		}
		
		// Restores the stored sort column and direction, which also puts the arrow on that
		// column's title.
		loadSortSetting(UserSettingsManager.getInstance().getSortSetting());
	}

	@Override
	protected void onDeviceChange()
	{
		if ((table != null) && !table.isDisposed())
		{
			table.removeAll();
			
			// Columns are rebuilt rather than hidden because whether the angle column exists
			// depends on the device.
			removeAllColumns();
			addColumns(!isDistanceToGoDevice());
					
			// Rewrites the unit titles and then reloads the sort setting, which restores the arrow
			// those new titles lack.
			updateUnitTableTitles();
		}
	}

	protected boolean isDistanceToGoDevice()
	{
		if(device != null)
		{
			// Matches only the exact short name "Distance2Go"; with no device the full column set
			// is used.
			return device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go");
		}
		return false;
	}

	protected void setSortColumnOnClick(TableColumn column)
	{
		// Clicking the current sort column flips the direction; clicking another column makes it
		// the sort column, ascending.
		if (table.getSortColumn() == column)
		{
			sortAscending = !sortAscending;
		}
		else
		{
			sortAscending = true;
			table.setSortColumn(column);
		}

		setSortDirectionArrows();
		
		// 2*i + 0, If sorting ascending
		// 2*i + 1, If sorting descending
		int slot = (column == indexColumn) ? 0 : (column == rangeColumn) ? 1 : (column == angleColumn) ? 2 : (column == velocityColumn) ? 3 : 4;
		UserSettingsManager.getInstance().setSortSetting(2*slot + (sortAscending?0:1));
	}

	protected void setSortDirectionArrows()
	{
		for (TableColumn tableColumn : columns)
		{
			// Removes any old arrow from every title first, so only the sort column ends up with
			// one.
			tableColumn.setText(tableColumn.getText().replaceAll(UP_ARROW, "").replaceAll(DOWN_ARROW, ""));
		}

		table.getSortColumn().setText(table.getSortColumn().getText() + (sortAscending ? UP_ARROW : DOWN_ARROW));
	}
	
	protected void loadSortSetting(int sortSetting)
	{
		if((table != null) && !table.isDisposed() && !columns.isEmpty())
		{
			table.setSortColumn(getColumnBySortSetting(sortSetting));
			// An even setting means ascending, an odd one descending: 5 gives angle, descending.
			sortAscending = (sortSetting % 2 == 0)?true:false;
			
			setSortDirectionArrows();

			if ((device != null) && (device.getTargetDetectionEndpoint() != null))
			{
				processTargets(device.getTargetDetectionEndpoint().getTargets());
			}
		}
	}
	
	protected TableColumn getColumnBySortSetting(int sortSetting)
	{
		switch (sortSetting)
		{
			case 0:
			case 1:
				return indexColumn;
			case 2:
			case 3:
				return rangeColumn;
			case 4:
			case 5:
				// When no angle column exists, settings 4 and 5 fall through to the velocity
				// fallback, as do values outside 0 to 9.
				if (columns.contains(angleColumn))
					return angleColumn;
				break;
			case 6:
			case 7:
				return velocityColumn;
			case 8:
			case 9:
				return fftMagnitudeColumn;
		}
		return velocityColumn;
	}
	
	public static String getColumnNameBySortSetting(int index)
	{
		switch (index)
		{
			case 0:
			case 1:
				return ID;
			case 2:
			case 3:
				return RANGE;
			case 4:
			case 5:
				return ANGLE;
			case 6:
			case 7:
				return VELOCITY;
			case 8:
			case 9:
				return FFT_MAGNITUDE;
		}
		return VELOCITY;
	}

	protected TableColumn CreateTableColumn(Table table, String columnTitle, int width, int add)
	{
		TableColumn indexColumn = new TableColumn(table, SWT.LEFT);
		indexColumn.setText(columnTitle);
		// The width hint counts the title, the arrow suffix and add extra characters; for "ID"
		// with add 1 that is 2 + 2 + 1 = 5.
		indexColumn.setWidth(calculateLabelWidthHint(width, columnTitle.length() + UP_ARROW.length() + add));
		// Every column shares one selection listener, so a header click re-sorts by that column.
		indexColumn.addListener(SWT.Selection, sortListener);
		indexColumn.setMoveable(true);

		return indexColumn;
	}

	protected synchronized void processTargets(TargetList targets)
	{
		if ((targets != null) && (targets.targetList != null))
		{	
			int targetNum = targets.targetList.length;

			// clearAll blanks the text of the existing rows but keeps them, so rows left from a
			// larger earlier frame show empty.
			table.clearAll();
			
			if(validateDevice(targets.device))
			{
				// Sorts the received array itself, so the TargetList passed in stays reordered
				// afterwards.
				sortByColumn(targets.targetList, table.getSortColumn());
				
				for (int i = 0; i < targetNum; i++)
				{
					TableItem item = table.getItem(i);
					// Row layout must match the columns built by addColumns: five cells with
					// angle, four without for Distance2Go.
					if(!isDistanceToGoDevice())		
					{
						String angle = "N/A";
						String velocity = "N/A";
						
						if(enabled)
						{
							// The azimuth is cut to a whole number by the int cast, not rounded.
							angle = String.valueOf((int)targets.targetList[i].azimuth);
							velocity = String.format("%5.2f", getRadialSpeedConverted(targets.targetList[i].radialSpeed));
						}
						
						item.setText(new String []{
								Integer.toString(targets.targetList[i].targetId),
								String.format("%5.2f", getRadiusConverted(targets.targetList[i].radius)),
								angle, velocity,
								String.valueOf((int)targets.targetList[i].getFFTMagnitude(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()))	
						});
					}
					else
					{						
						item.setText(new String [] { Integer.toString(targets.targetList[i].targetId),
									String.format("%5.2f", getRadiusConverted(targets.targetList[i].radius)),
									String.format("%5.2f", getRadialSpeedConverted(targets.targetList[i].radialSpeed)),
									String.valueOf((int)targets.targetList[i].getFFTMagnitude(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()))
						});
					}
				}
			}
			else
			{
				logger.info("Discarded targets");
			}
		}
	}

	protected void sortByColumn(TargetInfo[] targetList, TableColumn tableColumn)
	{
		// A column that matches none of these, such as null, leaves the array in its received
		// order.
		if(tableColumn == indexColumn)
			Arrays.sort(targetList, BY_TARGET_ID);
		else if (tableColumn == rangeColumn)
			Arrays.sort(targetList, BY_RADIUS);
		else if (tableColumn == velocityColumn)
			Arrays.sort(targetList, BY_RADIAL_SPEED);
		else if (tableColumn == fftMagnitudeColumn)
			Arrays.sort(targetList, BY_FFT_MAGNITUDE);
		else if (tableColumn == angleColumn)
			Arrays.sort(targetList, BY_AZIMUTH);
	}

	/**
	 * The comparators read sortAscending at compare time, so one instance serves both directions;
	 * equal values return 0 and Arrays.sort keeps their received order.
	 */
	public final Comparator<TargetInfo>	BY_TARGET_ID	= new Comparator<TargetInfo>()
	{
		public int compare(TargetInfo ti1, TargetInfo ti2)
		{
			if (ti1.targetId < ti2.targetId)
			{
				return (sortAscending ? -1 : 1);
			}
			else if (ti1.targetId > ti2.targetId)
			{
				return (sortAscending ? 1 : -1);
			}
			else
			{
				return 0;
			}
		}
	};
	
	public final Comparator<TargetInfo> BY_RADIUS = new Comparator<TargetInfo>()
	{
		public int compare(TargetInfo ti1, TargetInfo ti2)
		{
			if (ti1.radius < ti2.radius)
			{
				return (sortAscending ? -1 : 1);
			}
			else if (ti1.radius > ti2.radius)
			{
				return (sortAscending ? 1 : -1);
			}
			else
			{
				return 0;
			}
		}
	};

	public final Comparator<TargetInfo> BY_RADIAL_SPEED = new Comparator<TargetInfo>()
	{
		public int compare(TargetInfo ti1, TargetInfo ti2)
		{
			if (ti1.radialSpeed < ti2.radialSpeed)
			{
				return (sortAscending ? -1 : 1);
			}
			else if (ti1.radialSpeed > ti2.radialSpeed)
			{
				return (sortAscending ? 1 : -1);
			}
			else
			{
				return 0;
			}
		}
	};
	
	public final Comparator<TargetInfo> BY_AZIMUTH = new Comparator<TargetInfo>()
	{
		public int compare(TargetInfo ti1, TargetInfo ti2)
		{
			if (ti1.azimuth < ti2.azimuth)
			{
				return (sortAscending ? -1 : 1);
			}
			else if (ti1.azimuth > ti2.azimuth)
			{
				return (sortAscending ? 1 : -1);
			}
			else
			{
				return 0;
			}
		}
	};
	

	public final Comparator<TargetInfo> BY_FFT_MAGNITUDE = new Comparator<TargetInfo>()
	{
		public int compare(TargetInfo ti1, TargetInfo ti2)
		{
			// The magnitude is read in the unit currently chosen in the settings, the same one
			// processTargets displays.
			if (ti1.getFFTMagnitude(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) < ti2.getFFTMagnitude(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()))
			{
				return (sortAscending ? -1 : 1);
			}
			else if (ti1.getFFTMagnitude(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) > ti2.getFFTMagnitude(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()))
			{
				return (sortAscending ? 1 : -1);
			}
			else
			{
				return 0;
			}
		}
	};
	
	protected void updateUnitTableTitles()
	{
		// Titles are written without arrows, so the sort setting is reloaded at the end to put the
		// arrow back and redraw the rows.
		if(device != null)
		{
			velocityColumn.setText("Velocity " + UserSettingsManager.getInstance().getSpeedUnit().toString());
			rangeColumn.setText("Range " + UserSettingsManager.getInstance().getRangeUnit());
			String fftMagnitudetxt = "FFT Magnitude";
			if(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB())
			{
				fftMagnitudetxt += " [dB]";
			}
			fftMagnitudeColumn.setText(fftMagnitudetxt);
			
			loadSortSetting(UserSettingsManager.getInstance().getSortSetting());
		}
	}

	@Override
	protected void registerEventListeners()
	{
		UserSettingsManager.getInstance().registerRangeUnitChangeListener(unitChangedRecievedListener);
		UserSettingsManager.getInstance().registerSpeedUnitChangeListener(unitChangedRecievedListener);
		UserSettingsManager.getInstance().registerFFTMagnitudeUnitChangeListener(unitChangedRecievedListener);
		
		// Only devices with a target endpoint get the targets listener; unit listeners are
		// registered regardless of device.
		if((device != null) && device.hasEndpoint(EndpointType.TARGET))
			device.getTargetDetectionEndpoint().registerTargetRecievedListener(targetsRecievedListener);
	}

	@Override
	protected void deregisterEventListeners()
	{
		UserSettingsManager.getInstance().deregisterRangeUnitChangeListener(unitChangedRecievedListener);
		UserSettingsManager.getInstance().deregisterSpeedUnitChangeListener(unitChangedRecievedListener);
		UserSettingsManager.getInstance().deregisterFFTMagnitudeUnitChangeListener(unitChangedRecievedListener);
		
		if((device != null) && device.hasEndpoint(EndpointType.TARGET))
			device.getTargetDetectionEndpoint().deregisterTargetRecievedListener(targetsRecievedListener);
	}

	@Override
	protected void onGuiSettingsChanged()
	{

	}
	
	public static void setEnabled(boolean enable)
	{
		enabled = enable;
	}
}
