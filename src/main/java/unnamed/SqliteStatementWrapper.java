package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * Wraps a compiled SQLiteStatement. getPositionUs runs it as an insert and returns the new row ID,
 * and getFrameCount runs it as an update or delete and returns the number of rows affected.
 */
class SqliteStatementWrapper extends StatementBase implements PlaybackPosition {
   private final SQLiteStatement statement;

   SqliteStatementWrapper(SQLiteStatement statement) {
      super(statement);
      this.statement = statement;
   }

   @Override
   public long getPositionUs() {
      return this.statement.executeInsert();
   }

   @Override
   public int getFrameCount() {
      return this.statement.executeUpdateDelete();
   }
}
