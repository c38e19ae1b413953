/*
 * Supplies the concrete database. b(config) builds an open helper whose callbacks create, drop and
 * validate the Product and Calculation tables and, in c, enable foreign keys; it then wraps that
 * helper in a configuration. The DAO accessors create ProductDaoImpl and CalculationDaoImpl
 * lazily, once each, and return the same object afterwards. Product rows point at Calculation rows
 * through calculationId, and the schema deletes them along with their calculation.
 */
package com.gmail.fomichov.m.compareprice.db;

import android.arch.b.b.a_2;
import android.arch.b.b.h;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ProductDatabase_Impl extends ProductDatabase {
  /**
   * volatile, so a DAO published inside the synchronized block is seen fully built by threads that
   * take the unsynchronized fast path.
   */
  private volatile ProductDao _productDao;

  private volatile CalculationDao _calculationDao;

  @Override
  protected android.arch.b.a.c b(a_2 config) {
    final h _openHelper = new h(config, new h.a(1) {
      @Override
      public void a(android.arch.b.a.b _db) {
        // Drops Product first, then Calculation, the table it references.
        _db.c("DROP TABLE IF EXISTS `Product`");
        _db.c("DROP TABLE IF EXISTS `Calculation`");
      }

      @Override
      public void b(android.arch.b.a.b _db) {
        // ON DELETE CASCADE removes a calculation's products when the calculation row is deleted,
        // as long as foreign keys are on. price and packaging are REAL columns that allow NULL,
        // matching the Double fields.
        _db.c("CREATE TABLE IF NOT EXISTS `Product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `price` REAL, `packaging` REAL, `description` TEXT, `calculationId` INTEGER NOT NULL, FOREIGN KEY(`calculationId`) REFERENCES `Calculation`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // markDelete is INTEGER NOT NULL and holds the 0 or 1 written by the adapters.
        _db.c("CREATE TABLE IF NOT EXISTS `Calculation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `date` TEXT, `time` TEXT, `nameShop` TEXT, `markDelete` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 overwrites the single hash row rather than adding
        // another one.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"563b4eddb4235b525b4002f6f84c87e2\")");
      }

      @Override
      public void c(android.arch.b.a.b _db) {
        ProductDatabase_Impl.this.a_4 = _db;
        _db.c("PRAGMA foreign_keys = ON");
        ProductDatabase_Impl.this.a(_db);
        if (ProductDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = ProductDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            ProductDatabase_Impl.this.c_3.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void d(android.arch.b.a.b _db) {
        if (ProductDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = ProductDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            ProductDatabase_Impl.this.c_3.get(_i).a(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.b.a.b _db) {
        // Builds the expected columns, foreign keys and indices of each table and compares them
        // with what the database reports. Any difference throws IllegalStateException showing the
        // expected and found schemas.
        final HashMap<String, android.arch.b.b.b.b.a> _columnsProduct = new HashMap<String, android.arch.b.b.b.b.a>(6);
        _columnsProduct.put("id", new android.arch.b.b.b.b.a("id", "INTEGER", true, 1));
        _columnsProduct.put("name", new android.arch.b.b.b.b.a("name", "TEXT", false, 0));
        _columnsProduct.put("price", new android.arch.b.b.b.b.a("price", "REAL", false, 0));
        _columnsProduct.put("packaging", new android.arch.b.b.b.b.a("packaging", "REAL", false, 0));
        _columnsProduct.put("description", new android.arch.b.b.b.b.a("description", "TEXT", false, 0));
        _columnsProduct.put("calculationId", new android.arch.b.b.b.b.a("calculationId", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.b.b_2> _foreignKeysProduct = new HashSet<android.arch.b.b.b.b.b_2>(1);
        // This must match the CREATE statement above: calculationId refers to Calculation.id, with
        // CASCADE on delete and NO ACTION on update. Changing one without the other makes
        // validation throw.
        _foreignKeysProduct.add(new android.arch.b.b.b.b.b_2("Calculation", "CASCADE", "NO ACTION",Arrays.asList("calculationId"), Arrays.asList("id")));
        final HashSet<android.arch.b.b.b.b.d> _indicesProduct = new HashSet<android.arch.b.b.b.b.d>(0);
        final android.arch.b.b.b.b _infoProduct = new android.arch.b.b.b.b("Product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
        final android.arch.b.b.b.b _existingProduct = android.arch.b.b.b.b.a(_db, "Product");
        if (! _infoProduct.equals(_existingProduct)) {
          throw new IllegalStateException("Migration didn't properly handle Product(com.gmail.fomichov.m.compareprice.db.Product).\n"
                  + " Expected:\n" + _infoProduct + "\n"
                  + " Found:\n" + _existingProduct);
        }
        final HashMap<String, android.arch.b.b.b.b.a> _columnsCalculation = new HashMap<String, android.arch.b.b.b.b.a>(6);
        _columnsCalculation.put("id", new android.arch.b.b.b.b.a("id", "INTEGER", true, 1));
        _columnsCalculation.put("description", new android.arch.b.b.b.b.a("description", "TEXT", false, 0));
        _columnsCalculation.put("date", new android.arch.b.b.b.b.a("date", "TEXT", false, 0));
        _columnsCalculation.put("time", new android.arch.b.b.b.b.a("time", "TEXT", false, 0));
        _columnsCalculation.put("nameShop", new android.arch.b.b.b.b.a("nameShop", "TEXT", false, 0));
        _columnsCalculation.put("markDelete", new android.arch.b.b.b.b.a("markDelete", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.b.b_2> _foreignKeysCalculation = new HashSet<android.arch.b.b.b.b.b_2>(0);
        final HashSet<android.arch.b.b.b.b.d> _indicesCalculation = new HashSet<android.arch.b.b.b.b.d>(0);
        final android.arch.b.b.b.b _infoCalculation = new android.arch.b.b.b.b("Calculation", _columnsCalculation, _foreignKeysCalculation, _indicesCalculation);
        final android.arch.b.b.b.b _existingCalculation = android.arch.b.b.b.b.a(_db, "Calculation");
        if (! _infoCalculation.equals(_existingCalculation)) {
          throw new IllegalStateException("Migration didn't properly handle Calculation(com.gmail.fomichov.m.compareprice.db.Calculation).\n"
                  + " Expected:\n" + _infoCalculation + "\n"
                  + " Found:\n" + _existingCalculation);
        }
      }
    }, "563b4eddb4235b525b4002f6f84c87e2", "cd47c85e9cfa6d5d9eb742d9aae51025");
    final android.arch.b.a.c.b _sqliteConfig = android.arch.b.a.c.b.a(config.b).a(config.c).a(_openHelper).a();
    final android.arch.b.a.c _db = config.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected android.arch.b.b.d c() {
    return new android.arch.b.b.d(this, "Product","Calculation");
  }

  @Override
  public ProductDao productDao() {
    // Double-checked lazy creation: the fast path skips locking once the DAO exists, and the
    // second null check inside synchronized keeps two racing threads from creating two instances.
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDaoImpl(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public CalculationDao calculationDao() {
    // Same double-checked pattern as productDao, locking on this database object.
    if (_calculationDao != null) {
      return _calculationDao;
    } else {
      synchronized(this) {
        if(_calculationDao == null) {
          _calculationDao = new CalculationDaoImpl(this);
        }
        return _calculationDao;
      }
    }
  }
}
