/*
 * Keeps an undo stack and a redo stack of entries of any type. Undo and redo move the top entry
 * from one to the other, and each does nothing when its source is empty. Add clears the redo
 * stack.
 */
package com.example.cocplandrawing

import java.util.Stack

class HistoryStack<T> {
    private val undoStack = Stack<T>()
    private val redoStack = Stack<T>()

    fun undo() {
        if (!undoStack.empty()) {
            val action = undoStack.pop()
            // Redoできるように、UndoしたアクションをRedoスタックにプッシュ
            redoStack.push(action)
        }
    }

    fun redo() {
        if (!redoStack.empty()) {
            val action = redoStack.pop()

            // Undoゾーンにプッシュ
            undoStack.push(action)
        }
    }

    fun reset() {
        undoStack.clear()
        redoStack.clear()
    }

    fun add(history: T) {
        undoStack.push(history)
        redoStack.clear()
    }
    /**
     * Returns the undo stack itself, not a copy, iterated from oldest to newest.
     */
    fun iterateUndo(): Iterable<T> = undoStack
}
