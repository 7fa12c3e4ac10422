/*
 * Wraps TicketDetailData with nullable message and status strings.
 */
package com.github.kr328.clash.network

data class TicketDetailResponse(val data: TicketDetailData?, val message: String?, val status: String?)
