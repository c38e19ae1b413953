/*
 * Maps Calculation rows to and from SQLite through prepared statements and cursors. The
 * constructor builds insert, delete and update adapters that bind a Calculation's fields to
 * statement parameters. Insert and update run these adapters between __db.f() and __db.g(), and
 * call __db.h() only when the adapter call succeeds. Queries read cursor rows into Calculation
 * objects, turning markDelete from 0 or 1 into a boolean. The two queries that return products
 * first store an empty list per calculation id in a map. loadProducts then fills those same list
 * objects from the Product table, so the lists are only complete after it has run.
 */
package com.gmail.fomichov.m.compareprice.db;

import android.arch.b.b.b_2;
import android.arch.b.b.i;
import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CalculationDaoImpl implements CalculationDao {
  private final android.arch.b.b.f __db;

  private final android.arch.b.b.c __insertionAdapterOfCalculation;

  private final b_2 __deletionAdapterOfCalculation;

  private final b_2 __updateAdapterOfCalculation;

  public CalculationDaoImpl(final android.arch.b.b.f __db) {
    this.__db = __db;
    // Insert adapter: a() gives the SQL, and a(stmt, value) binds the fields in placeholder order,
    // from 1 for id to 6 for markDelete.
    this.__insertionAdapterOfCalculation = new android.arch.b.b.c<Calculation>(__db) {
      @Override
      public String a() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh id for the INTEGER
        // PRIMARY KEY. A nonzero id such as 5 is stored as given, and OR ABORT makes a duplicate
        // id fail the statement.
        return "INSERT OR ABORT INTO `Calculation`(`id`,`description`,`date`,`time`,`nameShop`,`markDelete`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Calculation value) {
        stmt.a(1, value.id);
        // Null string fields go through the one-argument call and non-null ones through the
        // two-argument call with the value. The same pattern repeats for date, time and nameShop.
        if (value.description == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.description);
        }
        if (value.date == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.date);
        }
        if (value.time == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.time);
        }
        if (value.nameShop == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.nameShop);
        }
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false, matching the markDelete
        // = 0 filter in getAllCalculations.
        _tmp = value.markDelete ? 1 : 0;
        stmt.a(6, _tmp);
      }
    };
    // Deletion matches on id only, so only the id is bound.
    this.__deletionAdapterOfCalculation = new b_2<Calculation>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `Calculation` WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Calculation value) {
        stmt.a(1, value.id);
      }
    };
    this.__updateAdapterOfCalculation = new b_2<Calculation>(__db) {
      @Override
      public String a() {
        return "UPDATE OR ABORT `Calculation` SET `id` = ?,`description` = ?,`date` = ?,`time` = ?,`nameShop` = ?,`markDelete` = ? WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Calculation value) {
        stmt.a(1, value.id);
        if (value.description == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.description);
        }
        if (value.date == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.date);
        }
        if (value.time == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.time);
        }
        if (value.nameShop == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.nameShop);
        }
        final int _tmp;
        _tmp = value.markDelete ? 1 : 0;
        stmt.a(6, _tmp);
        // The seventh placeholder is the WHERE id, so value.id both rewrites column 1 and selects
        // the row. A Calculation whose id has no row changes nothing.
        stmt.a(7, value.id);
      }
    };
  }

  @Override
  public long insert(Calculation calculation) {
    // h() runs only when the adapter call returns normally, while g() in finally runs either way,
    // so an exception skips h() but still reaches g().
    __db.f();
    try {
      long _result = __insertionAdapterOfCalculation.a(calculation);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<CalculationWithProducts>> getAllCalculations() {
    // Only rows with markDelete = 0 are listed, highest id first; rows with markDelete set to 1
    // stay in the table but are left out.
    final String _sql = "SELECT * from calculation WHERE markDelete = 0 ORDER BY id DESC";
    final i _statement = i.a(_sql, 0);
    // compute() runs the query each time the LiveData needs a value; invalidate() from the
    // observer below makes it run again.
    return new ComputableLiveData<List<CalculationWithProducts>>() {
      private android.arch.b.b.d.b _observer;

      @Override
      protected List<CalculationWithProducts> compute() {
        // The observer is created and registered on the first compute only, and the null check
        // keeps later recomputes from registering it again. Its callback calls invalidate(), so a
        // change reported for Product or calculation reloads the whole list.
        if (_observer == null) {
          _observer = new android.arch.b.b.d.b("Product","calculation") {
            @Override
            public void a(Set<String> tables) {
              invalidate();
            }
          };
          __db.i().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          // Holds one product list per calculation id. Each item receives that same list object,
          // which loadProducts fills after the loop.
          final android.support.v4.util.ArrayMap<Long, ArrayList<Product>> _collectionProducts = new android.support.v4.util.ArrayMap<Long, ArrayList<Product>>();
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfNameShop = _cursor.getColumnIndexOrThrow("nameShop");
          final int _cursorIndexOfMarkDelete = _cursor.getColumnIndexOrThrow("markDelete");
          final List<CalculationWithProducts> _result = new ArrayList<CalculationWithProducts>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Calculation _tmpCalculation;
            // A row whose six columns are all null yields a null calculation. Any non-null column
            // yields a Calculation, with its id assigned after construction because the
            // constructor does not take it.
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfNameShop) && _cursor.isNull(_cursorIndexOfMarkDelete))) {
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final String _tmpDate;
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
              final String _tmpTime;
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
              final String _tmpNameShop;
              _tmpNameShop = _cursor.getString(_cursorIndexOfNameShop);
              final boolean _tmpMarkDelete;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfMarkDelete);
              _tmpMarkDelete = _tmp != 0;
              _tmpCalculation = new Calculation(_tmpDescription,_tmpDate,_tmpTime,_tmpNameShop,_tmpMarkDelete);
              _tmpCalculation.id = _cursor.getLong(_cursorIndexOfId);
            }  else  {
              _tmpCalculation = null;
            }
            final CalculationWithProducts _item = new CalculationWithProducts();
            // products is set only when id is non-null; otherwise it stays null rather than
            // becoming an empty list.
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // Looking up before put means a repeated key reuses the list already shared with an
              // earlier item instead of replacing it.
              ArrayList<Product> _tmpProductsCollection = _collectionProducts.get(_tmpKey);
              if (_tmpProductsCollection == null) {
                _tmpProductsCollection = new ArrayList<Product>();
                _collectionProducts.put(_tmpKey, _tmpProductsCollection);
              }
              _item.products = _tmpProductsCollection;
            }
            _item.calculation = _tmpCalculation;
            _result.add(_item);
          }
          // This must run before returning, since until then every products list is empty. For
          // three rows with ids 7, 5 and 2, it issues one Product query with three keys.
          CalculationDaoImpl.this.loadProducts(_collectionProducts);
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // finalize runs on garbage collection. The statement is reused by every compute of this
        // LiveData, so b() is called here rather than after each query.
        _statement.b();
      }
    }.getLiveData();
  }

  @Override
  public Calculation getCalculationById(long calculationId) {
    // id is the primary key, so at most one row matches. Only the first row is read, and no match
    // returns null.
    final String _sql = "SELECT * FROM calculation WHERE id=?";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, calculationId);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNameShop = _cursor.getColumnIndexOrThrow("nameShop");
      final int _cursorIndexOfMarkDelete = _cursor.getColumnIndexOrThrow("markDelete");
      final Calculation _result;
      if(_cursor.moveToFirst()) {
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final String _tmpNameShop;
        _tmpNameShop = _cursor.getString(_cursorIndexOfNameShop);
        final boolean _tmpMarkDelete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkDelete);
        _tmpMarkDelete = _tmp != 0;
        _result = new Calculation(_tmpDescription,_tmpDate,_tmpTime,_tmpNameShop,_tmpMarkDelete);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      // Here the statement serves a single query, so b() is called right after it, together with
      // closing the cursor.
      _cursor.close(); _statement.b();
    }
  }

  @Override
  public void update(Calculation... calculations) {
    // Same f/h/g order as insert: h() is reached only if the adapter call on the whole array
    // returns without an exception.
    __db.f();
    try {
      __updateAdapterOfCalculation.a(calculations);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public CalculationWithProducts getCalculationWithProducts(long calculationId) {
    // Same single-row lookup as getCalculationById, but the row is wrapped with its products. No
    // row gives a null result and an empty map.
    final String _sql = "SELECT * FROM calculation WHERE id=?";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, calculationId);
    final Cursor _cursor = __db.a(_statement);
    try {
      final android.support.v4.util.ArrayMap<Long, ArrayList<Product>> _collectionProducts = new android.support.v4.util.ArrayMap<Long, ArrayList<Product>>();
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNameShop = _cursor.getColumnIndexOrThrow("nameShop");
      final int _cursorIndexOfMarkDelete = _cursor.getColumnIndexOrThrow("markDelete");
      final CalculationWithProducts _result;
      if(_cursor.moveToFirst()) {
        final Calculation _tmpCalculation;
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfNameShop) && _cursor.isNull(_cursorIndexOfMarkDelete))) {
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final String _tmpDate;
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
          final String _tmpTime;
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
          final String _tmpNameShop;
          _tmpNameShop = _cursor.getString(_cursorIndexOfNameShop);
          final boolean _tmpMarkDelete;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfMarkDelete);
          _tmpMarkDelete = _tmp != 0;
          _tmpCalculation = new Calculation(_tmpDescription,_tmpDate,_tmpTime,_tmpNameShop,_tmpMarkDelete);
          _tmpCalculation.id = _cursor.getLong(_cursorIndexOfId);
        }  else  {
          _tmpCalculation = null;
        }
        _result = new CalculationWithProducts();
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<Product> _tmpProductsCollection = _collectionProducts.get(_tmpKey);
          if (_tmpProductsCollection == null) {
            _tmpProductsCollection = new ArrayList<Product>();
            _collectionProducts.put(_tmpKey, _tmpProductsCollection);
          }
          _result.products = _tmpProductsCollection;
        }
        _result.calculation = _tmpCalculation;
      } else {
        _result = null;
      }
      // This is called even when no row matched; an empty map makes loadProducts return at once.
      // Otherwise it fills the list already stored in _result.products.
      loadProducts(_collectionProducts);
      return _result;
    } finally {
      _cursor.close(); _statement.b();
    }
  }

  // Fills the product lists of the map, querying in chunks of at most 999 keys
  private void loadProducts(android.support.v4.util.ArrayMap<Long, ArrayList<Product>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty map builds no SQL and issues no query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Larger maps are split into sub-maps of 999 keys that hold the original list objects, and
    // each sub-map goes through the query branch below. Every IN list therefore stays at 999
    // parameters or fewer. Example: 2500 keys give calls with 999, 999 and 502 keys.
    if (_map.size() > 999) {
      android.support.v4.util.ArrayMap<Long, ArrayList<Product>> _tmpInnerMap = new android.support.v4.util.ArrayMap<Long, ArrayList<Product>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When 999 keys are collected, that chunk is loaded and a fresh map is started, so a
        // recursive call never sees more than 999 keys.
        if (_tmpIndex == 999) {
          loadProducts(_tmpInnerMap);
          _tmpInnerMap = new android.support.v4.util.ArrayMap<Long, ArrayList<Product>>(999);
          _tmpIndex = 0;
        }
      }
      // Loads the leftover keys. For exactly 1998 keys, _tmpIndex is 0 here and no extra call is
      // made.
      if (_tmpIndex > 0) {
        loadProducts(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = android.arch.b.b.b.a.a();
    // Fetches the products for all keys in one query, with _inputSize parameters bound after IN.
    _stringBuilder.append("SELECT `id`,`name`,`price`,`packaging`,`description`,`calculationId` FROM `Product` WHERE `calculationId` IN (");
    final int _inputSize = __mapKeySet.size();
    android.arch.b.b.b.a.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final i _stmt = i.a(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set iteration order starting at parameter 1; a null key goes through
    // the one-argument call.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, _item.longValue());
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.a(_stmt);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing, and in that case no
      // list is filled.
      final int _itemKeyIndex = _cursor.getColumnIndex("calculationId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPackaging = _cursor.getColumnIndexOrThrow("packaging");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfCalculationId = _cursor.getColumnIndexOrThrow("calculationId");
      while(_cursor.moveToNext()) {
        // Rows with a null calculationId, or with one that is not in the map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Product> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Product _item_1;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Double _tmpPrice;
            // A NULL price or packaging becomes a null Double instead of relying on getDouble for
            // a NULL column.
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            }
            final Double _tmpPackaging;
            if (_cursor.isNull(_cursorIndexOfPackaging)) {
              _tmpPackaging = null;
            } else {
              _tmpPackaging = _cursor.getDouble(_cursorIndexOfPackaging);
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpCalculationId;
            _tmpCalculationId = _cursor.getLong(_cursorIndexOfCalculationId);
            _item_1 = new Product(_tmpName,_tmpPrice,_tmpPackaging,_tmpDescription,_tmpCalculationId);
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            // Appends to the list object shared with the caller's items, which is how the query
            // results above receive their products.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
