package com.mad.uaradio.api.model;

/**
 * Body of the 400 reply to a second vote on the same track: it carries the same counts as a
 * VoteResult.
 */
public class ErrorResult extends VoteResult {
}
