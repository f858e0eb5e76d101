package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.pojos.IsdtAppMetadataPojo;
import com.zalrilio.tb.utils.StringUtils;

import java.util.Comparator;

/**
 * 
 * compare function for sorting IsdtAppMetadataPojo based on version
 *
 */
public class SortByVersions implements Comparator<IsdtAppMetadataPojo> {

	/**
	 * Method to compare versions used for sorting.
	 * 
	 * @param obj1 is IsdtAppMetadatapojo object
	 * @param obj2 is IsdtAppMetadatapojo object.
	 * 
	 * @return -1 if the ids are equal and obj1 has the higher version, 1 if the
	 *         ids are equal and obj2 has the higher version, otherwise the
	 *         comparison of the ids
	 */
	@Override
	public int compare(IsdtAppMetadataPojo obj1, IsdtAppMetadataPojo obj2) {
		int c = 0;
		/* If plugin name is equal, sort by version */
		if (obj1.versionedId.equals(obj2.versionedId)) {
			c = StringUtils.compareVersionHigher(obj2.version, obj1.version) ? -1
					: (StringUtils.compareVersionHigher(obj1.version, obj2.version) ? 1 : 0);
		}

		/* Sort by plugin name */
		if (c == 0) {
			c = obj1.versionedId.compareTo(obj2.versionedId);
		}

		return c;
	}
}
