package com.baidu.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads ahead lazily, keeping at most one accepted line buffered in nextLine.
 */
public class LineIterator implements Iterator<String> {

	/** A token instance; not used by this class. */
	private final LockToken lock = LockToken.create();

	/** The reader that is being read. */
	private final BufferedReader reader;

	/** The current line. */
	private String nextLine;

	/** A flag indicating when the iterator has reached the end of the reader. */
	private boolean finished;

	/** A flag indicating that a read error occurred. */
	private boolean failed;

	/** A flag indicating whether input is still open. */
	private boolean open;

	/**
	 * Constructs an iterator of the lines for a <code>Reader</code>.
	 * 
	 * @param reader
	 *            the <code>Reader</code> to read from, not null
	 * @throws IllegalArgumentException
	 *             if the reader is null
	 */
	public LineIterator(final Reader reader) {
		if (reader == null) {
			throw new IllegalArgumentException("Reader must not be null");
		}
		finished = false;
		failed = false;
		open = true;
		this.reader = IoUtils.toBufferedReader(reader);
	}

	/**
	 * Returns true if the reader has more lines. If there is an
	 * {@link IOException} then {@link #close()} will be called on this
	 * iterator and false is returned.
	 * 
	 * @return {@code true} if the reader has more lines
	 */
	public boolean hasNext() {

		boolean result = true;

		// When a line is already buffered, repeated hasNext calls read nothing more.
		if (nextLine == null) {
			if (finished) {
				result = false;
			} else {
				try {
					String line = null;

					while (true) {
						line = reader.readLine();
						if (line == null) {
							// Once finished is set, later calls return false without touching the
							// reader.
							finished = true;
							result = false;
							break;
						} else if (acceptLine(line)) {
							nextLine = line;
							break;
						}
					}
				} catch (IOException e) {
					// A read error ends iteration instead of throwing. It records failed and
					// closes the reader.
					failed = true;
					close();
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Returns whether the line in the iterator should be accepted or read next.
	 * <p/>
	 * This method can be overridden to provide selection capability on the
	 * lines returned. By default all lines are accepted.
	 * {@link #next()} will not return rejected lines.
	 * 
	 * @param line
	 *            the line to test
	 * @return true if the line should be accepted
	 */
	protected boolean acceptLine(final String line) {
		return true;
	}

	/**
	 * Returns the next accepted line read by {@link BufferedReader#readLine()}.
	 * 
	 * @return the next line that passed the testing
	 * @throws NoSuchElementException
	 *             if there are no more lines
	 */
	public String next() {
		if (!hasNext()) {
			throw new NoSuchElementException("No more lines");
		}
		String current = nextLine;
		// Clearing nextLine makes the next hasNext read a fresh line.
		nextLine = null;
		return current;
	}

	/**
	 * Overridden to throw an UnsupportedOperationException.
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	public void remove() {
		throw new UnsupportedOperationException(
				"Remove unsupported on LineIterator");
	}

	/**
	 * Closes the underlying reader irrespective of whether this iterator has
	 * been used.
	 * <p/>
	 * If an {@link IOException} occurs, then it is ignored. The underlying
	 * reader is closed and should not be used any further. This method is
	 * idempotent and is called from {@link #finalize()}.
	 */
	public void close() {
		// open guards against repeated closes. Dropping nextLine means hasNext returns false
		// afterwards, even if a line was buffered.
		if (open) {
			finished = true;
			IoUtils.closeQuietly(reader);
			nextLine = null;
			open = false;
		}
	}

	/**
	 * Overrides finalize() to call {@link #close()}
	 */
	protected void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}
}
