/*
 * Identifies an ad by its campaign id and creative id, with value equality so that keys work in
 * hash maps and sets.
 */
package app.model;

/**
 * Identity of one ad: its campaign and creative.
 */
public class SlotKey {
    public final int campaignId;
    public final int creativeId;

    public SlotKey(int campaignId, int creativeId) {
        this.campaignId = campaignId;
        this.creativeId = creativeId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SlotKey)) {
            return false;
        }
        SlotKey other = (SlotKey) o;
        return campaignId == other.campaignId && creativeId == other.creativeId;
    }

    @Override
    public int hashCode() {
        // For example, campaign 2 with creative 5 hashes to 2 * 31 + 5 = 67 and prints as "2-5".
        return campaignId * 31 + creativeId;
    }

    @Override
    public String toString() {
        return campaignId + "-" + creativeId;
    }
}
