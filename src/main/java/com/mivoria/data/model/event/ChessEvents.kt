package com.mivoria.data.model.event

/**
 * The board's twelve events (group 41, by sequence) under the name the one-pen screen uses.
 */
typealias ChessEvents = ActivityBoard
