/*
 * Holds one installed feature's name, id, version, marker and list of dependency ids, and is
 * stored on disk as an element of a serialized set. Equality and hashing use all five fields, so
 * two records merge into one set entry only when every field, including the ordered list, matches.
 */
package com.zalrilio.tb.installer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Model to store data for dependency for feature install
 */
public class InstallDependencyModel implements Serializable {
	/**
	 * Changing this value makes files written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String featureInstallName;
	private String featureInstallId;
	private String featureInstallVersion;
	private String featureInstallMarker;
	/**
	 * Starts empty so addDependencyIds works without a setter call; setDependencyIds swaps in the
	 * caller's list, and a null there makes addDependencyIds and toString throw.
	 */
	private List<String> dependencyIds = new ArrayList<>();	
	
	public String getFeatureInstallId() {
		return featureInstallId;
	}
	public void setFeatureInstallId(String featureInstallId) {
		this.featureInstallId = featureInstallId;
	}
	public String getFeatureInstallName() {
		return featureInstallName;
	}
	public void setFeatureInstallName(String featureInstallName) {
		this.featureInstallName = featureInstallName;
	}
	public String getFeatureInstallVersion() {
		return featureInstallVersion;
	}
	public void setFeatureInstallVersion(String featureInstallVersion) {
		this.featureInstallVersion = featureInstallVersion;
	}
	public String getFeatureInstallMarker() {
		return featureInstallMarker;
	}
	public void setFeatureInstallMarker(String featureInstallMarker) {
		this.featureInstallMarker = featureInstallMarker;
	}
	public List<String> getDependencyIds() {
		return dependencyIds;
	}
	public void setDependencyIds(List<String> dependencyIds) {
		this.dependencyIds = dependencyIds;
	}
	public void addDependencyIds(String dependencyId) {
		this.dependencyIds.add(dependencyId);
	}
	
	@Override
	public String toString() {
	    StringBuffer buffer = new StringBuffer();
	    // The marker is left out; e.g. name A, id a.b, version 1.0 and dependencies x and y give
	    // "A a.b 1.0 x y", and a null field prints as null.
	    buffer.append(featureInstallName + " " + featureInstallId + " " + featureInstallVersion);	    
	    for (String dependencyId : dependencyIds) {
		    buffer.append(" " + dependencyId);
		}
	    return buffer.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		InstallDependencyModel other = (InstallDependencyModel) obj;
		return Objects.equals(featureInstallName, other.featureInstallName)
				&& Objects.equals(featureInstallId, other.featureInstallId)
				&& Objects.equals(featureInstallVersion, other.featureInstallVersion)
				&& Objects.equals(featureInstallMarker, other.featureInstallMarker)
				&& Objects.equals(dependencyIds, other.dependencyIds);
	}
	
	@Override
	public int hashCode() {
		// getDependencyIds hands out the live list, so changing an instance after it is put in a
		// HashSet can leave it unreachable by contains or remove.
		return Objects.hash(featureInstallName, featureInstallId, featureInstallVersion, featureInstallMarker, dependencyIds);
	}
}
