package com.syrodex.shoppinglist.listSharing;

/**
 * An answer to a list-sharing invitation, written under the inviter's token in "invitations".
 * Stored through its getters and read back through the no-arg constructor and setters, so every
 * field has a matching pair.
 */
public class Invitation {
    private String sharedToken; //key of the list being shared
    private String senderName; //device that sent the invitation
    private long sentTime; //when the answer was written, in milliseconds
    private String invitedTo; //device that answered
    private boolean accepted;

    public Invitation() {
    }

    public Invitation(String sharedToken, String senderName, long sentTime, String invitedTo, boolean accepted) {
        this.sharedToken = sharedToken;
        this.senderName = senderName;
        this.sentTime = sentTime;
        this.invitedTo = invitedTo;
        this.accepted = accepted;
    }

    public String getSharedToken() {
        return sharedToken;
    }

    public void setSharedToken(String sharedToken) {
        this.sharedToken = sharedToken;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getInvitedTo() {
        return invitedTo;
    }

    public void setInvitedTo(String invitedTo) {
        this.invitedTo = invitedTo;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
