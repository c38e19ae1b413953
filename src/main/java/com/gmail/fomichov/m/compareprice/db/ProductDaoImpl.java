/*
 * Implements ProductDao over the Product table with literal SQL. It has one query that loads a
 * calculation's products ordered by id, and list-based insert, delete and update. Three adapter
 * objects each pair a SQL string from a() with a binder. Insert and update share bindProduct, so
 * both bind columns 1 to 6 in table order, and update binds the id again as parameter 7 for its
 * WHERE. Each write method calls f on the shared database object, then its adapter, then h inside
 * a try, with g in the finally.
 */
package com.gmail.fomichov.m.compareprice.db;

import android.arch.b.b.b_2;
import android.arch.b.b.i;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProductDaoImpl implements ProductDao {
  /**
   * Every query and every write in this class goes through this one object.
   */
  private final android.arch.b.b.f __db;

  private final android.arch.b.b.c<Product> __insertionAdapterOfProduct;

  private final b_2<Product> __deletionAdapterOfProduct;

  private final b_2<Product> __updateAdapterOfProduct;

  public ProductDaoImpl(final android.arch.b.b.f __db) {
    this.__db = __db;
    // An id of 0 reaches the id column as NULL through nullif(?, 0), and any other id is written
    // as given. OR ABORT makes a constraint clash fail this statement with an error.
    this.__insertionAdapterOfProduct = new android.arch.b.b.c<Product>(__db) {
      @Override
      public String a() {
        return "INSERT OR ABORT INTO `Product`(`id`,`name`,`price`,`packaging`,`description`,`calculationId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Product value) {
        bindProduct(stmt, value);
      }
    };
    this.__deletionAdapterOfProduct = new b_2<Product>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `Product` WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Product value) {
        // Only the id is bound, so no other field of the Product affects which row is removed.
        stmt.a(1, value.id);
      }
    };
    this.__updateAdapterOfProduct = new b_2<Product>(__db) {
      @Override
      public String a() {
        return "UPDATE OR ABORT `Product` SET `id` = ?,`name` = ?,`price` = ?,`packaging` = ?,`description` = ?,`calculationId` = ? WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Product value) {
        bindProduct(stmt, value);
        // Parameter 7 is the WHERE id. Parameter 1 sets id to the same value, so the key is
        // unchanged. Example: a Product with id 5 gives SET `id` = 5 ... WHERE `id` = 5.
        stmt.a(7, value.id);
      }
    };
  }

  // Binds the six columns in table order; the insert and the update share it.
  private static void bindProduct(android.arch.b.a.f stmt, Product value) {
    // Each nullable field uses the one-argument call on its index when it is null and the
    // two-argument call otherwise. id and calculationId are bound with no null check.
    stmt.a(1, value.id);
    if (value.name == null) {
      stmt.a(2);
    } else {
      stmt.a(2, value.name);
    }
    if (value.price == null) {
      stmt.a(3);
    } else {
      stmt.a(3, value.price);
    }
    if (value.packaging == null) {
      stmt.a(4);
    } else {
      stmt.a(4, value.packaging);
    }
    if (value.description == null) {
      stmt.a(5);
    } else {
      stmt.a(5, value.description);
    }
    stmt.a(6, value.calculationId);
  }

  @Override
  public List<Product> getProductsByCalculationId(long calculationId) {
    // ORDER BY id gives results in id order. The tests read index 1 as the second product saved.
    final String _sql = "SELECT * FROM product WHERE calculationId=? ORDER BY id";
    final i _statement = i.a(_sql, 1);
    _statement.a(1, calculationId);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPackaging = _cursor.getColumnIndexOrThrow("packaging");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfCalculationId = _cursor.getColumnIndexOrThrow("calculationId");
      // The list is pre-sized to the cursor's row count.
      final List<Product> _result = new ArrayList<Product>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // A SQL NULL in price or packaging becomes a null Double rather than 0.0.
        final Double _tmpPrice = _cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getDouble(_cursorIndexOfPrice);
        final Double _tmpPackaging = _cursor.isNull(_cursorIndexOfPackaging) ? null : _cursor.getDouble(_cursorIndexOfPackaging);
        final Product _item = new Product(_cursor.getString(_cursorIndexOfName),_tmpPrice,_tmpPackaging,_cursor.getString(_cursorIndexOfDescription),_cursor.getLong(_cursorIndexOfCalculationId));
        // id is set after construction because the constructor takes no id.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block runs this cleanup even when getColumnIndexOrThrow throws for a missing
      // column.
      _cursor.close(); _statement.b();
    }
  }

  @Override
  public void insert(List<Product> productList) {
    __db.f();
    try {
      for (Product _product : productList) {
        __insertionAdapterOfProduct.a(_product);
      }
      // h is reached only after every product's insert has returned. g in the finally runs on
      // every path, including when one insert throws partway through the list.
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void delete(List<Product> product) {
    __db.f();
    try {
      // The list is passed as an array in a single call, and an empty list becomes an empty array.
      __deletionAdapterOfProduct.a(product.toArray(new Product[0]));
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void update(List<Product> products) {
    __db.f();
    try {
      __updateAdapterOfProduct.a(products.toArray(new Product[0]));
      __db.h();
    } finally {
      __db.g();
    }
  }
}
