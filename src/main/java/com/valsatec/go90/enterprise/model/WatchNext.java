/*
 * Wraps a collection of items to play next and gives null-safe access to its item list and to two
 * optional labels. Callers check hasWatchNextLabel1 or hasWatchNextLabel2 before calling the
 * matching getter, because those getters dereference collection and its props directly. Each item
 * holds an id, a video and a label that callers can set later, plus an auto-play flag read through
 * its own properties.
 */
package com.valsatec.go90.enterprise.model;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class WatchNext {
	private String attrId;
	private Collection collection;

	public String getAttrId() {
		return attrId;
	}

	/**
	 * With no collection this returns an empty immutable list, so callers can iterate without a
	 * null check.
	 */
	public List<Collection.Item> getItems() {
		if (collection == null) {
			return Collections.emptyList();
		}
		return collection.getProfileList();
	}

	public boolean hasWatchNextLabel1() {
		return collection != null
		    && collection.props != null
		    && !TextUtils.isEmpty(collection.props.watchNextLabel1);
	}

	public String getWatchNextLabel1() {
		// Throws NullPointerException when collection or its props is null, so guard this call
		// with hasWatchNextLabel1.
		return collection.props.watchNextLabel1;
	}

	public boolean hasWatchNextLabel2() {
		return collection != null
		    && collection.props != null
		    && !TextUtils.isEmpty(collection.props.watchNextLabel2);
	}

	public String getWatchNextLabel2() {
		return collection.props.watchNextLabel2;
	}

	public static class Collection {
		private int numProfiles;
		private List<Item> profilesList;
		private Properties props;

		public List<Item> getProfileList() {
			return profilesList == null ? Collections.<Item>emptyList() : profilesList;
		}

		public static class Item {
			private String pid;
			/**
			 * This resolves to Item.Properties, not Collection.Properties, because the nearer
			 * nested class shadows the outer one.
			 */
			private Properties props;
			private AbsVideo video;
			private String watchNextLabel;

			public String getPid() {
				return pid;
			}

			public AbsVideo getVideo() {
				return video;
			}

			public void setVideo(AbsVideo video) {
				this.video = video;
			}

			public boolean isAutoPlay() {
				return props != null && props.isAutoPlay();
			}

			public String getWatchNextLabel() {
				return watchNextLabel;
			}

			public void setWatchNextLabel(String watchNextLabel) {
				this.watchNextLabel = watchNextLabel;
			}

			public static class Properties {
				private boolean isAutoPlay;

				public boolean isAutoPlay() {
					return isAutoPlay;
				}
			}
		}

		public static class Properties {
			private String watchNextLabel1;
			private String watchNextLabel2;
		}
	}
}
