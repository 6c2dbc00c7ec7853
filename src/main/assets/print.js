/* Fills the bill templates: the app calls setPrintData(...) when the page has loaded. */
function fmt(v, digits) {
    var n = parseFloat(v);
    if (isNaN(n)) return v == null ? '' : String(v);
    return n.toFixed(parseInt(digits, 10) || 0);
}
function text(v) {
    return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}
/* cfg: title, info [[label, key]], lines key, columns [[label, key, digitsKind]], totals [[label, key]] */
function renderBill(cfg, header, footer, dataStr, priceDigits, countDigits) {
    var data = JSON.parse(dataStr || '{}');
    var digits = { price: priceDigits, count: countDigits };
    var h = '<div class="bill-title">' + text(header || cfg.title) + '</div><table class="bill-info"><tr>';
    cfg.info.forEach(function (f, i) {
        var v = typeof f[1] === 'function' ? f[1](data) : data[f[1]];
        h += '<td>' + text(f[0]) + '：' + text(v) + '</td>' + (i % 2 ? '</tr><tr>' : '');
    });
    h += '</tr></table><table class="bill-lines"><tr><th>#</th>';
    cfg.columns.forEach(function (c) { h += '<th>' + text(c[0]) + '</th>'; });
    h += '</tr>';
    (data[cfg.lines] || []).forEach(function (row, i) {
        h += '<tr><td>' + (i + 1) + '</td>';
        cfg.columns.forEach(function (c) {
            var v = typeof c[1] === 'function' ? c[1](row) : row[c[1]];
            h += c[2] ? '<td class="num">' + text(fmt(v, digits[c[2]])) + '</td>' : '<td>' + text(v) + '</td>';
        });
        h += '</tr>';
    });
    h += '</table><table class="bill-info"><tr>';
    cfg.totals.forEach(function (t) {
        h += '<td>' + text(t[0]) + '：' + text(fmt(data[t[1]], priceDigits)) + '</td>';
    });
    h += '</tr></table><div class="bill-foot">' + text(footer) + '</div>';
    document.getElementById('bill').innerHTML = h;
}
function snText(row) {
    return (row.SNList || []).map(function (s) { return s.SerialNo; }).join(',');
}
/* Columns of a sale or sale order: warehouse for modes 1 and 2, serial numbers for 2 and 3, tax when shown. */
function saleColumns(warehouseMode, showTax, saleDetailDiscount) {
    var cols = [['商品', 'ProductName'], ['规格', 'ProductForm'], ['属性', 'PropertyList'], ['单位', 'UnitName']];
    if (warehouseMode == '1' || warehouseMode == '2') cols.push(['仓库', 'WarehouseName']);
    cols.push(['数量', 'SaleCount', 'count'], ['单价', 'SalePrice', 'price']);
    if (saleDetailDiscount == '1') cols.push(['折扣(%)', 'DiscountRate']);
    if (showTax == '1') cols.push(['税率(%)', 'TaxRate'], ['税额', 'TaxAmt', 'price']);
    cols.push(['金额', 'SaleAmt', 'price']);
    if (warehouseMode == '2' || warehouseMode == '3') cols.push(['序列号', snText]);
    cols.push(['备注', 'SaleRemark']);
    return cols;
}
function saleTotals(oddProcess) {
    var t = [['合计', 'SaleAmt'], ['其他费用', 'OtherFee'], ['红包', 'RedPacket']];
    if (oddProcess == '1') t.push(['抹零', 'FractionAmt']);
    t.push(['应收', 'FAReceAmt'], ['本次收款', 'ReceAmt']);
    return t;
}
/* A sale or sale order: a holds setPrintData's arguments (header, footer, data, price digits, count digits,
   warehouse mode, show tax, product type, detail discount, odd process, product type flag). */
function renderSale(title, numberAndDates, a) {
    renderBill({
        title: title,
        info: numberAndDates.concat([['客户', 'ClientName'], ['联系人', 'ClientLink'], ['电话', 'ClientTel'],
               ['地址', 'ReceAddress'], ['经手人', 'SaleUserName'], ['结算账户', 'AccountName'],
               ['门店', 'BranchName'], ['备注', 'SaleRemark']]),
        lines: 'SaleDetails',
        columns: saleColumns(a[5], a[6], a[8]),
        totals: saleTotals(a[9])
    }, a[0], a[1], a[2], a[3], a[4]);
}
