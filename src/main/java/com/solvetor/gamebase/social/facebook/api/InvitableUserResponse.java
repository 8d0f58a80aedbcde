/*
 * Holds the invitable friends, each with an id, a name and a picture whose URL is nested as
 * picture.data.url. Entries sort by name, ignoring case.
 */
package com.solvetor.gamebase.social.facebook.api;

import java.io.Serializable;

/**
 * The friends the player can invite, with their pictures.
 */
public class InvitableUserResponse implements Serializable
{
	public InvitableUserData[] data;

	/** Sorts by name. */
	public static class InvitableUserData implements Serializable, Comparable<InvitableUserData>
	{
		public String id;
		public String name;
		public Picture picture;

		@Override
		public int compareTo(InvitableUserData other)
		{
			// A null name sorts before any real name, and two null names compare as equal.
			if (name == null)
			{
				return other.name == null ? 0 : -1;
			}
			return other.name == null ? 1 : name.compareToIgnoreCase(other.name);
		}
	}

	public static class Picture implements Serializable
	{
		public PictureData data;
	}

	public static class PictureData implements Serializable
	{
		public String url;
	}
}
