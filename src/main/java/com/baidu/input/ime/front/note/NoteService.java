/*
 * Specialises the database service for notes: it sets the type to 2 so note inserts and edits are
 * counted, maps five note action strings to operations, and creates its NoteDatabase on first use.
 */
package com.baidu.input.ime.front.note;

public class NoteService extends DBOptService<Note> {

	public NoteService() {
		// Android instantiates services through the no-argument constructor, which names the
		// worker after the class.
		this(NoteService.class.getSimpleName());
	}
	
	public NoteService(String name) {
		super(name);
		type = 2;
	}

	@Override
	protected Note[] newDateArray(int len) {
		return new Note[len];
	}

	@Override
	protected DBOptService$OP getOP(String action) {
		// Any other action returns null, which the base service ignores.
		return "INSERT_NOTE".equals(action) ? DBOptService$OP.INSERT
				: "EDIT_NOTE".equals(action) ? DBOptService$OP.UPDATE
						: "DELETE_NOTES".equals(action) ? DBOptService$OP.DELETE
								: "LIMIT_NOTES".equals(action) ? DBOptService$OP.LIMIT
										: "CLEAN_NOTES"
												.equals(action) ? DBOptService$OP.CLEAN
												: null;
	}
	
	@Override
	protected NoteRepository<Note> getDataOpt() {
		// The repository is built once per service instance and reused for the rest of its
		// requests.
		if (dataOpt == null) {
			dataOpt = new NoteDatabase(getApplicationContext());
		}
		return dataOpt;
	}

}
