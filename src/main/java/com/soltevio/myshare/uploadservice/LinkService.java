/*
 * Dispatches the intent's "command" extra to one of four Realm-backed jobs over Link records and
 * reports each outcome through broadcasts. The default job moves non-failed links through two
 * stages: REGESTING links for which Link.isFinished holds are registered and moved to POSTREG,
 * then POSTREG links are post-registered, announced and deleted. A link that fails a step is
 * marked failed, and both stages skip failed links. The fix, fixall and stoplink commands either
 * pass links to Link.fix or mark the link holding an asset as failed. Each job opens its own Realm
 * instance with auto-refresh off and closes it before it broadcasts.
 */
package com.soltevio.myshare.uploadservice;

import android.content.Intent;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.service.mainservice.MessageDef;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class LinkService extends TaskService {
	private static final String tag = "LinkService";

	private static void logDebug(String debug) {
		CDVLog.d(tag, debug);
	}

	private static void logError(String error) {
		CDVLog.e(tag, error);
	}

	public LinkService(String name) {
		super(name);
	}

	public LinkService() {
		super("LinkService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String cmd = intent.getStringExtra("command");
		if(cmd == null || cmd.equals("start")) {
			commonCommand();
		}
		else if(cmd.equals("fix")) {
			String linkID = intent.getStringExtra("linkid");
			fix(linkID);
		}
		else if(cmd.equals("fixall")) {
			fixAll();
		}
		else if(cmd.equals("stoplink")) {
			String assetID = intent.getStringExtra("assetid");
			if(assetID != null) {
				stopLinkByAssetID(assetID);
			}
		}
	}
	
	/**
	 * Marks failed the first link that is not yet marked failed and holds this asset, then always
	 * broadcasts a failure, even when no link matched.
	 */
	private void stopLinkByAssetID(String assetID) {
		logDebug("LinkService stopLinkByAssetID waking");
		logDebug("asset id is " + assetID);
		Realm db = Realm.getInstance(this);
		db.setAutoRefresh(false);
		RealmResults<Link> linkResults = db.where(Link.class).findAll();
		Link thisLink = null;
		// The scan stops at the first match, so any further non-failed links holding the same
		// asset stay untouched.
		for (int i = 0; i < linkResults.size(); ++i) {
			Link link = linkResults.get(i);
			if(!link.isFailure() && Link.isContainThisAsset(link, assetID)) {
				thisLink = link;
				break;
			}
		}
		if(thisLink != null) {
			db.beginTransaction();
			Link.setFailure(thisLink);
			db.commitTransaction();
		}
		db.close();
		sendBroadcast(new Intent("myshare.fail"));
	}

	/**
	 * Valid links are collected first and then fixed inside one transaction, with validity checked
	 * again before each fix. The result of Link.fix is ignored here, so startall is broadcast even
	 * if a fix fails.
	 */
	private void fixAll() {
		logDebug("LinkService fixAll waking");
		Realm db = Realm.getInstance(this);
		db.setAutoRefresh(false);
		RealmResults<Link> linkResults = db.where(Link.class).findAll();
		List<Link> links = new ArrayList<>();
		for (int i = 0; i < linkResults.size(); ++i) {
			Link link = linkResults.get(i);
			if (link.isValid()) {
				links.add(linkResults.get(i));
			}
		}
		db.beginTransaction();
		for (Link link : links) {
			if (link.isValid()) {
				Link.fix(link);
			}
		}
		db.commitTransaction();
		db.close();
		sendBroadcast(new Intent("myshare.startall"));
	}

	private void fix(String linkID) {
		logDebug("LinkService fix waking");
		logDebug("link id is " + linkID);
		Realm db = Realm.getInstance(this);
		db.setAutoRefresh(false);
		RealmResults<Link> linkResults = db.where(Link.class).equalTo("linkID", linkID)
				.findAll();
		// Zero matches, such as for an unknown id, or several matches only log and close the
		// Realm, and no broadcast is sent.
		if (linkResults.size() != 1) {
			logError("linkResults.size() != 1");
			db.close();
		} else {
			Link link = linkResults.get(0);
			db.beginTransaction();
			// When Link.fix returns false, the link is marked failed in the same transaction, so
			// one commit stores both changes.
			boolean success = Link.fix(link);
			if(success == false) {
				Link.setFailure(link);
			}
			db.commitTransaction();
			db.close();
			if (success) {
				sendBroadcast(new Intent("myshare.startall"));
			} else {
				sendBroadcast(new Intent("myshare.fail"));
			}
		}
	}
	
	/**
	 * Handles non-failed REGESTING links in timeStamp order, oldest first. Finished links are
	 * copied into a list before any state changes, and the loop changes states only through that
	 * list. Returns true if any registration failed.
	 */
	private boolean register(Realm db) {
		RealmResults<Link> linkResults = db.where(Link.class).equalTo("state", Utilities.LinkState.REGESTING)
				.equalTo("failure", false)
				.findAllSorted("timeStamp");
		boolean failure = false;
		ArrayList<Link> finishedLinks = new ArrayList<Link>();
		for (int i = 0; i < linkResults.size(); ++i) {
			Link link = linkResults.get(i);
			if(link.isValid()) {
				if (Link.isFinished(link)) {
					finishedLinks.add(link);
				}
			}
		}
		for (Link link: finishedLinks) {
			if(link.isValid()) {
				// 先添加通知
				boolean ret = Link.register(tag, link, 5);
				if (ret) {
					db.beginTransaction();
					link.setState(Utilities.LinkState.POSTREG); // 修改状态
					db.commitTransaction();
					logDebug("registering success, link title is " + link.getTitle() + " viewtype =  " + link.getViewType());
					sendBroadcast(new Intent(MessageDef.BROADCAST_ADD_NOTIFICATION_SUCCESS.getName()));
				} else { // 失败了，标记为失败状态
					db.beginTransaction();
					Link.setFailure(link);
					db.commitTransaction();
					failure = true;
					logError("fail to register a link , link id is " + link.getLinkID());
				}
			}
		}	
		return failure;
	}
	
	/**
	 * Each valid link whose post-registration succeeds triggers a linksucceed broadcast carrying
	 * its id, its type and any group or activity id, and its record is then deleted. A failed link
	 * is marked failed, and the method returns true.
	 */
	private boolean finish(Realm db) {
		RealmResults<Link> linkResults = db.where(Link.class)
				.equalTo("state", Utilities.LinkState.POSTREG)
				.equalTo("failure", false)
				.findAll();
		boolean failure = false;
		ArrayList<Link> links = new ArrayList<>();
		for(int i = 0; i < linkResults.size(); ++i) {
			Link link = linkResults.get(i);
			links.add(link);		
		}
		for(Link link: links) {
			if(link.isValid()) {
				boolean ret = Link.postRegister(tag, link, 5);
				if(ret == false) {
					db.beginTransaction();
					Link.setFailure(link);
					db.commitTransaction();
					logError("requiring postRegister a link failed, title is " + link.getTitle());
					failure = true;
				}
				else {
					link.getViewType().equals("useronly");
					
					Intent intent = new Intent("myshare.linksucceed");
					intent.putExtra("linkid", link.getLinkID());
					intent.putExtra("linktype", link.getLinkType());
					if(link.getGroupID() != null) {
						intent.putExtra("groupid", link.getGroupID());
					}
					if(link.getActivityID() != null) {
						intent.putExtra("activityid", link.getActivityID());
					}
					sendBroadcast(intent);
					
					// The title is read before Link.delete because a deleted Realm object can no
					// longer be read.
					String title = link.getTitle(); 
					Link.delete(db, link);
					logDebug("link  moding and deleting success, link title is " + title);
					
				}
			}
		}
		return failure;
	}

	/**
	 * Registration runs first, and its commits are visible through the same Realm, so a link
	 * registered in this run is post-registered in the same pass. If either step throws, the
	 * exception is printed and failure keeps the value it had so far.
	 */
	private void commonCommand() {
		logDebug("LinkService commonCommand waking");
		Realm db = Realm.getInstance(this);
		db.setAutoRefresh(false);
		boolean failure = false;
		try {
			failure |= register(db);
			failure |= finish(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(failure == true) {
			sendBroadcast(new Intent("myshare.fail"));
		}
		db.close();
	}
}
