/*
 * Groups immutable records used as request bodies for the web backend: votes, reports and their
 * messages, event announcements, toasts, game scores, player join and skin upload. TokenResponse
 * is the only reply type among them.
 */
package com.syterio.utils.common.web;

import java.util.List;

public final class ApiDto {
	/**
	 * The private constructor leaves the class as a namespace for the nested records only.
	 */
	private ApiDto() {
	}

	public record VoteRequest(
		String voteId,
		List<String> optionIds
	) {
	}

	public record CreateVoteRequest(
		String topic,
		String description,
		long endsAt,
		boolean notifyOnJoin,
		List<String> options,
		boolean showResultsToPlayers,
		boolean allowMultipleAnswers
	) {
	}

	/**
	 * Has the same components as CreateVoteRequest, so an update resends every field rather than
	 * only the changed ones.
	 */
	public record UpdateVoteRequest(
		String topic,
		String description,
		long endsAt,
		boolean notifyOnJoin,
		List<String> options,
		boolean showResultsToPlayers,
		boolean allowMultipleAnswers
	) {
	}

	public record VoteEndsAtRequest(long endsAt) {
	}

	public record VoteActiveRequest(boolean active) {
	}

	public record ReportRequest(
		String reporterName,
		String topic,
		String description,
		String contacts,
		List<String> images
	) {
	}

	public record ReportMessageRequest(String body, boolean anonymous, List<String> images) {
	}

	public record MarkMessagesReadRequest(List<String> messageIds) {
	}

	public record ReportStatusRequest(String status) {
	}

	public record EventUpdateRequest(String message) {
	}

	public record EventStatusRequest(String status) {
	}

	public record EventAnnouncementCreateRequest(
		String ownerName,
		String organizerDisplayName,
		String title,
		String description,
		long startsAt,
		Long endsAt,
		List<String> imagePaths,
		String coverImagePath,
		boolean isAdminEvent,
		boolean isPinned
	) {
	}

	/**
	 * Unlike the create request, isAdminEvent and isPinned are boxed Boolean here and may be null.
	 * endsAt is a nullable Long in both records.
	 */
	public record EventAnnouncementUpdateRequest(
		String ownerName,
		String organizerDisplayName,
		String title,
		String description,
		long startsAt,
		Long endsAt,
		List<String> imagePaths,
		String coverImagePath,
		Boolean isAdminEvent,
		Boolean isPinned
	) {
	}

	public record EventPinRequest(boolean pinned) {
	}

	public record ToastRequest(String playerUuid, String message) {
	}

	public record GameScoreSubmitRequest(int score) {
	}

	public record UuidRequest(String uuid) {
	}

	public record JoinRequest(String uuid, String playerName) {
	}

	public record SkinUploadRequest(
		String skin
	) {
	}

	public record TokenResponse(String token) {
	}
}
