package com.cyvotia.app400500.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app400500.error.DBException;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Runs the statements of an XML script from the app's assets against a database, in document
 * order. The script is a root element holding one statement element per SQL statement:
 * <pre>
 * &lt;script&gt;
 *     &lt;statement&gt;CREATE TABLE ...&lt;/statement&gt;
 * &lt;/script&gt;
 * </pre>
 * Empty statements are skipped, so an empty script is valid and does nothing.
 */
public class SqlLiteRunner {

    private static final String STATEMENT_TAG = "statement";

    private SQLiteDatabase db;

    private String scriptName;

    public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
        this.db = db;
        this.scriptName = scriptName;
    }

    /**
     * Reads the script and executes each statement; the first failure stops the run and is
     * reported as a DBException, leaving earlier statements applied.
     */
    public void execute(Context context) throws DBException {
        // All statements are read and parsed before any runs, so a script that cannot be read
        // changes nothing.
        List<String> statements = readStatements(context);
        LogSystem.getLogger().info("Running " + statements.size() + " statement(s) from [" + scriptName + "]");

        for (String sql : statements) {
            try {
                // No transaction is opened here. A caller that needs all or nothing must wrap
                // execute in one.
                db.execSQL(sql);
            } catch (android.database.SQLException e) {
                throw new DBException("Statement failed in [" + scriptName + "]: " + sql, e);
            }
        }
    }

    private List<String> readStatements(Context context) throws DBException {
        List<String> statements = new ArrayList<String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(scriptName);
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(in);
            // Matches statement elements at any depth, in document order. The root element's name
            // is never checked.
            NodeList nodes = doc.getElementsByTagName(STATEMENT_TAG);
            for (int i = 0; i < nodes.getLength(); i++) {
                // Text of nested elements and CDATA is joined. Trimming drops the whitespace left
                // by indentation.
                String sql = nodes.item(i).getTextContent();
                if (sql != null && sql.trim().length() > 0) {
                    statements.add(sql.trim());
                }
            }
        } catch (Exception e) {
            // A missing asset and parser or I/O failures are all reported as this DBException.
            throw new DBException("Unable to read script [" + scriptName + "]", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                    // nothing left to read
                }
            }
        }
        return statements;
    }
}
