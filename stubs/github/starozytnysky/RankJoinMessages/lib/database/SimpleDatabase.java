// Stand-in for the helper library that the build relocated here: a JDBC connection to MySQL/MariaDB,
// a HikariCP pool or SQLite, with {variables} filled into the SQL.
package github.starozytnysky.RankJoinMessages.lib.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import github.starozytnysky.RankJoinMessages.lib.collection.SerializedMap;

public abstract class SimpleDatabase {
    private final Map<String, String> variables = new LinkedHashMap<>();
    private Connection connection;
    private HikariDataSource pool;

    protected final void addVariable(final String name, final String value) {
        variables.put(name, value);
    }

    /** Connects to a MySQL or MariaDB server by its address. */
    public final void connect(final String host, final int port, final String database, final String user, final String password, final String table, final boolean autoReconnect) throws SQLException {
        connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database + "?useSSL=false&autoReconnect=" + autoReconnect, user, password);
        connected(table);
    }

    /** Connects through a HikariCP pool. */
    public final void connect(final String url, final String user, final String password, final String table) {
        final HikariConfig config = new HikariConfig();

        config.setJdbcUrl(url);
        config.setUsername(user);
        config.setPassword(password);
        pool = new HikariDataSource(config);
        connected(table);
    }

    /** Connects to a database that needs no user, such as SQLite. */
    public final void connect(final String url) throws SQLException {
        connection = DriverManager.getConnection(url);
        connected(null);
    }

    private void connected(final String table) {
        if (table != null)
            addVariable("table", table);
        onConnected();
    }

    protected void onConnected() {
    }

    protected final void createTable(final TableCreator creator) {
        final List<String> columns = new ArrayList<>();

        creator.columns.forEach((name, type) -> columns.add("`" + name + "` " + type));
        if (creator.primaryColumn != null)
            columns.add("PRIMARY KEY (`" + creator.primaryColumn + "`)");
        update("CREATE TABLE IF NOT EXISTS `" + creator.table + "` (" + String.join(", ", columns) + ")");
    }

    protected final void update(final String sql) {
        run(sql, Collections.emptyList(), statement -> statement.executeUpdate());
    }

    /** Runs the query and returns its rows, still readable after the connection is handed back. */
    protected final ResultSet query(final String sql) {
        return run(sql, Collections.emptyList(), statement -> {
            final CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();

            try (ResultSet resultSet = statement.executeQuery()) {
                rows.populate(resultSet);
            }
            return rows;
        });
    }

    /** Stores the columns of the map, replacing the row that has the same primary key. */
    protected final void insert(final SerializedMap columns) {
        final String names = String.join(", ", columns.keySet());
        final String marks = String.join(", ", Collections.nCopies(columns.size(), "?"));
        final List<Object> values = new ArrayList<>();

        columns.values().forEach(value -> values.add(value == null ? null : value.toString()));
        // REPLACE INTO deletes a row whose key clashes and writes a new one, so that row's columns
        // left out of the map go back to their defaults; the library's insert uses INSERT ... ON
        // DUPLICATE KEY UPDATE, which keeps those columns.
        run("REPLACE INTO {table} (" + names + ") VALUES (" + marks + ")", values, statement -> statement.executeUpdate());
    }

    private interface StatementTask<T> {
        T apply(PreparedStatement statement) throws SQLException;
    }

    private synchronized <T> T run(final String sql, final List<Object> parameters, final StatementTask<T> task) {
        String filled = sql;

        for (final Map.Entry<String, String> variable : variables.entrySet())
            filled = filled.replace("{" + variable.getKey() + "}", variable.getValue());
        try (Connection pooled = pool != null ? pool.getConnection() : null;
             PreparedStatement statement = (pooled != null ? pooled : connection).prepareStatement(filled)) {
            for (int i = 0; i < parameters.size(); i++)
                statement.setObject(i + 1, parameters.get(i));
            return task.apply(statement);
        } catch (final SQLException e) {
            throw new IllegalStateException("Error running SQL: " + filled, e);
        }
    }

    /** Describes a table for {@link #createTable(TableCreator)}. */
    public static final class TableCreator {
        private final String table;
        private final Map<String, String> columns = new LinkedHashMap<>();
        private String primaryColumn;

        private TableCreator(final String table) {
            this.table = table;
        }

        public static TableCreator of(final String table) {
            return new TableCreator(table);
        }

        public TableCreator add(final String name, final String type) {
            columns.put(name, type);
            return this;
        }

        public TableCreator addNotNull(final String name, final String type) {
            return add(name, type + " NOT NULL");
        }

        public TableCreator setPrimaryColumn(final String name) {
            primaryColumn = name;
            return this;
        }
    }
}
