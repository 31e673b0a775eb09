/*
 * Carries the details of one shot-take request as seven strings, and lets Android pass them
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position. PlatformAPI copies six of
 * these fields into order requests; the theme is not among them.
 */
package com.soltevio.xiaoqiaoschool.database;

import android.os.Parcel;
import android.os.Parcelable;

public class ShotTakeInfo implements Parcelable {

	private String mShotSite;
	private String mShotTime;
	private String mShotTheme;
	private String mShotRequire;
	private String mAttendeeNumber;
	private String mContacts;
	private String mContactNumber;

	public String getShotSite()
	{
		return mShotSite;
	}

	public void setShotSite(String shotSite)
	{
		mShotSite = shotSite;
	}

	public String getShotTime()
	{
		return mShotTime;
	}

	public void setShotTime(String shotTime)
	{
		mShotTime = shotTime;
	}

	public String getShotTheme()
	{
		return mShotTheme;
	}

	public void setShotTheme(String shotTheme)
	{
		mShotTheme = shotTheme;
	}

	public String getShotRequire()
	{
		return mShotRequire;
	}

	public void setShotRequire(String shotRequire)
	{
		mShotRequire = shotRequire;
	}

	/**
	 * The attendee count is kept as a string and sent unchanged as "persons".
	 */
	public String getAttendeeNumber()
	{
		return mAttendeeNumber;
	}

	public void setAttendeeNumber(String attendeeNumber)
	{
		mAttendeeNumber = attendeeNumber;
	}

	public String getContacts()
	{
		return mContacts;
	}

	public void setContacts(String contacts)
	{
		mContacts = contacts;
	}

	public String getContactNumber()
	{
		return mContactNumber;
	}

	public void setContactNumber(String lianxifangshi)
	{
		mContactNumber = lianxifangshi;
	}

	/**
	 * The arguments map in order to site, time, theme, requirements, attendee count, contacts and
	 * contact number.
	 */
	public ShotTakeInfo(String address, String planTime, String planTheme,
					String requirements, String attendee, String contact,
					String lianxifangshi) {
		super();
		mShotSite = address;
		mShotTime = planTime;
		mShotTheme = planTheme;
		mShotRequire = requirements;
		mAttendeeNumber = attendee;
		mContacts = contact;
		mContactNumber = lianxifangshi;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A new field has to go at
	 * the same position in both methods, or every later field shifts.
	 */
	public ShotTakeInfo(Parcel in) {
		mShotSite = in.readString();
		mShotTime = in.readString();
		mShotTheme = in.readString();
		mShotRequire = in.readString();
		mAttendeeNumber = in.readString();
		mContacts = in.readString();
		mContactNumber = in.readString();
	}

	@Override
	public int describeContents()
	{
		// Zero because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(mShotSite);
		out.writeString(mShotTime);
		out.writeString(mShotTheme);
		out.writeString(mShotRequire);
		out.writeString(mAttendeeNumber);
		out.writeString(mContacts);
		out.writeString(mContactNumber);
	}

	/**
	 * Android looks up this public static CREATOR by name to rebuild instances from a Parcel.
	 * newArray only allocates an array, filled with nulls.
	 */
	public static final Parcelable.Creator<ShotTakeInfo> CREATOR = new Parcelable.Creator<ShotTakeInfo>() {
		@Override
		public ShotTakeInfo createFromParcel(Parcel source)
		{
			return new ShotTakeInfo(source);
		}

		@Override
		public ShotTakeInfo[] newArray(int size)
		{
			return new ShotTakeInfo[size];
		}
	};

}
