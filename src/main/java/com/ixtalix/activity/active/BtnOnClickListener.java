package com.ixtalix.activity.active;

/**
 * Callback that hands the receiver one activity id per click.
 */
public interface BtnOnClickListener {
    public void onClick(String activeId);
}
